/*
 * Shows an App Inventor extension's grid of cells, each an image above a text label, inside a
 * HorizontalArrangement that the blocks supply. The first Add builds the GridView, the backing
 * list and the adapter, and later calls append to them. AddLayout then puts the grid into the
 * arrangement once. A cell's address picks its image: a valid URL is read from a file in external
 * storage named after the URL's last segment, or downloaded in the background, and any other
 * address names an asset by its last segment. An optional text box filters cells by name, ignoring
 * case, and a tap raises OnClick with the cell's 1-based position in the full list.
 */
package co.com.ixdetro.CustomTable;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.appinventor.components.annotations.DesignerComponent;
import com.google.appinventor.components.annotations.DesignerProperty;
import com.google.appinventor.components.annotations.SimpleEvent;
import com.google.appinventor.components.annotations.SimpleFunction;
import com.google.appinventor.components.annotations.SimpleObject;
import com.google.appinventor.components.annotations.SimpleProperty;
import com.google.appinventor.components.annotations.UsesPermissions;
import com.google.appinventor.components.common.ComponentCategory;
import com.google.appinventor.components.common.PropertyTypeConstants;
import com.google.appinventor.components.runtime.AndroidNonvisibleComponent;
import com.google.appinventor.components.runtime.AndroidViewComponent;
import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.ComponentContainer;
import com.google.appinventor.components.runtime.EventDispatcher;
import com.google.appinventor.components.runtime.HorizontalArrangement;
import com.google.appinventor.components.runtime.ReplForm;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Simple Android CustomTable
 */
@DesignerComponent(nonVisible = true,  version = CustomTable.VERSION, iconName = "https://downloads.example/customtable-icon.png",
    description = "", category = ComponentCategory.EXTENSION)
@SimpleObject(external = true)
@UsesPermissions(permissionNames = "android.permission.INTERNET,"
                                 +"android.permission.WRITE_EXTERNAL_STORAGE,"
                                 +"android.permission.READ_EXTERNAL_STORAGE")
public class CustomTable extends AndroidNonvisibleComponent implements Component {

    public static final int VERSION = 1;
    private static final String LOG_TAG = "";
    /**
     * Set once in the constructor when the form is a ReplForm. It makes getBitmapInventor and
     * FontText read from the companion's asset folder on external storage instead of the packaged
     * assets.
     */
    private boolean isRepl = false;
    private Device device;
    private GridView gridView;
    private CustomGridAdapter lvAdapter;
    private EditText filtro;
    /**
     * Stays null until AddLayout attaches the grid; IsEmptyLayout reports on it, and NullGridView
     * leaves it as it is.
     */
    private HorizontalArrangement layout=null;
    private String textColor = "#FFFFFF";
    /**
     * Sizes and padding here are in dp, turned into pixels by getPixels when each cell is built,
     * so changes only reach cells drawn afterwards.
     */
    private int fontSizeText1 = 16;
    private int paddingText = 2;
    private int imageSizeX = 56;
    private int imageSizeY = 56;
    private LinearLayout panelImagen = null;
    /**
     * Lets AddLayout attach the grid only once; NullGridView sets it back to true so a new grid
     * can be attached.
     */
    private boolean firstrun = true;
    /**
     * The full list of entries, shared with the adapter as its filtroList. The 1-based positions
     * used by Update, Remove and OnClick all index into this list, never into the filtered view.
     */
    private ArrayList <Device> m_Devices;
    private Typeface fontCustom;
    private ComponentContainer container;
    private Context context;
    private Activity activity;
    private DisplayMetrics display;
    private int width, height;
    /**
     * Multiplier used by getPixels; Add re-reads it on each call after the first.
     */
    private float density;

    public CustomTable(ComponentContainer container) {
        super(container.$form());
        if(this.form instanceof ReplForm) isRepl = true;
        this.container = container;
        context = container.$context();
        Log.d(LOG_TAG,"WheelView");
        // The cast requires the container's context to be an Activity.
        activity = (Activity) context;
        display = context.getResources().getDisplayMetrics();
        width = display.widthPixels;
        height = display.heightPixels;
        density = display.density;
    }

    /**
     * Returns null when the file is missing, cannot be decoded or any exception is raised, so a
     * cell may end up with no image.
     */
    public Bitmap getBitmapInventor(String nameFile){
        Bitmap myBitmap=null;
        try {
            if(isRepl) {
                File imgFile2 = new File("/mnt/sdcard/AppInventor/assets/" + nameFile);
                myBitmap = BitmapFactory.decodeFile(imgFile2.getAbsolutePath());
            }else {
                myBitmap = getBitmapFromAsset(context,nameFile);
            }
        } catch (Exception e) { }
        return myBitmap;
    }

    /**
     * Needs a prior Add, because gridView is only created there. Before that the call does nothing
     * and firstrun stays true, so a later call can still attach the grid.
     */
    @SimpleFunction(description = "")
    public void AddLayout(HorizontalArrangement input) {
       // We add a panel to the given HorizontalArrangement
         if(firstrun && gridView != null) {
                firstrun = false;
                layout = input;
                // Both dimensions fill the arrangement, so the grid takes all of its space.
                ViewGroup.LayoutParams tpr= new  ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                ViewGroup horizontalarra = (ViewGroup) input.getView();
                panelImagen = new LinearLayout(context);
                panelImagen.setOrientation(LinearLayout.VERTICAL);
                panelImagen.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                panelImagen.addView(gridView);
                // Whatever the arrangement held before is removed, leaving the panel as its only
                // child.
                horizontalarra.removeAllViews();
                horizontalarra.addView(panelImagen,tpr);
         }
    }

    /**
     * Drops the grid and adapter so the next Add builds a new grid with an empty list. The panel
     * already attached stays in the arrangement and layout is kept, so IsEmptyLayout still returns
     * false.
     */
    @SimpleFunction(description = "")
    public void NullGridView(){
        gridView = null;
        lvAdapter = null;
        firstrun = true;
    }

    /**
     * True only until the first AddLayout that finds a grid to attach.
     */
    @SimpleFunction(description = "")
    public boolean IsEmptyLayout(){
        boolean statelayout=false;

        if(layout==null)
            statelayout=true;

        return statelayout;
    }

    @DesignerProperty(
            defaultValue = "",
            editorType = PropertyTypeConstants.PROPERTY_TYPE_ASSET)
    @SimpleProperty()
    public void FontText(String path){
        try {
            if(isRepl)
                fontCustom = Typeface.createFromFile("/mnt/sdcard/AppInventor/assets/"+path);
            else
                fontCustom = Typeface.createFromAsset(context.getAssets(),path);
        }catch (Exception e){fontCustom = Typeface.DEFAULT;}
    }

    @DesignerProperty(defaultValue = "16", editorType = PropertyTypeConstants.PROPERTY_TYPE_NON_NEGATIVE_FLOAT)
    @SimpleProperty()
    public void FontSizeText1(int size){fontSizeText1=size;}

    @DesignerProperty(defaultValue = "56", editorType = PropertyTypeConstants.PROPERTY_TYPE_NON_NEGATIVE_FLOAT)
    @SimpleProperty()
    public void ImageSizeX(int size){imageSizeX=size;}

    @DesignerProperty(defaultValue = "56", editorType = PropertyTypeConstants.PROPERTY_TYPE_NON_NEGATIVE_FLOAT)
    @SimpleProperty()
    public void ImageSizeY(int size){imageSizeY=size;}

    /**
     * Padding applied to all four sides of the label; 4 dp at density 2 gives 8 px per side.
     */
    @DesignerProperty(defaultValue = "4", editorType = PropertyTypeConstants.PROPERTY_TYPE_NON_NEGATIVE_FLOAT)
    @SimpleProperty()
    public void PandingText(int size){paddingText=size;}

    @DesignerProperty(defaultValue = "#FFFFFF",
            editorType = PropertyTypeConstants.PROPERTY_TYPE_STRING)
    @SimpleProperty(description = "")
    public void TextColor(String textColor) {this.textColor = textColor;}

    /**
     * numColumns only matters on the first call, when the grid is created; later calls ignore it.
     */
    @SimpleFunction(description = "")
    public void Add(String names, String address, int numColumns){
        if (gridView != null) {
            // Re-reads the display metrics so getPixels uses the current density for cells built
            // after this call.
            display = context.getResources().getDisplayMetrics();
            width = display.widthPixels;
            height = display.heightPixels;
            density = display.density;
            device = new Device(names,address,null,1,0,lvAdapter.getCount()+1);
            m_Devices.add(device);
            lvAdapter.notifyDataSetChanged();
            // Runs the current filter text again so the new entry shows only if its name matches.
            if (filtro != null) lvAdapter.getFilter().filter(filtro.getText());
        }else{
            gridView = new GridView(context);
            gridView.setNumColumns(numColumns);
            gridView.setAdapter(null);
            m_Devices = new ArrayList<Device>();
            lvAdapter = new CustomGridAdapter(context, m_Devices);
            device = new Device(names,address,null,1,0,lvAdapter.getCount()+1);
            m_Devices.add(device);
            gridView.setAdapter(lvAdapter);
            // The listener is set up once with the grid, and it reads lvAdapter and m_Devices from
            // the fields when each tap happens.
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position,
                                        long id)
                {
                        Device salida = (Device) lvAdapter.getItem(position);
                        String name = salida.getDeviceName();
                        String address = salida.getDeviceAddress();
                        // Blocks see 1-based positions, so the first cell arrives as 1. While a
                        // filter is active, the position is still the cell's place in the full
                        // list, as Update and Remove count it.
                        OnClick(m_Devices.indexOf(salida)+1,name,address);
                }
            });
            lvAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The position is 1-based in the full list and must lie between 1 and the entry count. Unlike
     * Remove, there is no range check here, so a bad position throws. The filter is not run again,
     * so the renamed entry stays shown or hidden until the filter text changes or Add, Clear or
     * Remove runs.
     */
    @SimpleFunction(description = "")
    public void Update(int position, String names, String address){
        if (gridView != null) {
                Device salida = m_Devices.get(position - 1);
                salida.setDeviceName(names);
                salida.setDeviceAddress(address);
                lvAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Does nothing before the first Add. Afterwards it empties the shared list, and running the
     * filter again replaces any filtered list still shown by the adapter.
     */
    @SimpleFunction(description = "")
    public void Clear(){
        if (gridView != null) {
            m_Devices.clear();
            lvAdapter.notifyDataSetChanged();
            if (filtro != null) lvAdapter.getFilter().filter(filtro.getText());
        }
    }

    /**
     * A position out of range is ignored: with three entries, Remove(3) deletes index 2, while
     * Remove(0) and Remove(4) do nothing.
     */
    @SimpleFunction(description = "")
    public void Remove(int position){
        if (gridView != null && position >=1 && position <= m_Devices.size()) {
            m_Devices.remove(position - 1);
            lvAdapter.notifyDataSetChanged();
            if (filtro != null) lvAdapter.getFilter().filter(filtro.getText());
        }
    }

    /**
     * Counts the adapter's current list, so while a filter is active this is the number of
     * matches, not the total. It is 0 before the first Add or after NullGridView.
     */
    @SimpleFunction(description = "")
    public int GetCount(){
        return lvAdapter == null ? 0 : lvAdapter.getCount();
    }

    /**
     * The event raised by the grid's tap listener, carrying the entry's 1-based position in the
     * full list and its name and address.
     */
    @SimpleEvent(description = "")
    public void OnClick(int itemPosition, String name, String address){
        // Invoke the user-defined event OnClick
        EventDispatcher.dispatchEvent(this, "OnClick", itemPosition, name, address);
    }

    /**
     * Truncates toward zero: 56 dp at density 2.75 gives 154 px, and 3 dp at 1.5 gives 4 px.
     */
    private int getPixels(int dp)
    {
        return (int) (dp * density);
    }

    /**
     * The component's view must be an EditText, or the cast throws ClassCastException.
     */
    @SimpleFunction(description = "")
    public void SetFilter(AndroidViewComponent textBox) {
        filtro = (EditText) textBox.getView();
        // Each call adds another listener to the text box. Typing before the first Add filters
        // nothing.
        filtro.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (lvAdapter != null) lvAdapter.getFilter().filter(s);
                }
                @Override
                public void beforeTextChanged(CharSequence s, int start,int count, int after) { }
                @Override
                public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * Returns null when the asset cannot be opened or decoded; try-with-resources closes the
     * stream either way.
     */
    public static Bitmap getBitmapFromAsset(Context context,String filePath) {
        AssetManager assetManager = context.getAssets();
        Bitmap bitmap= null;
        try (InputStream istr = assetManager.open(filePath)) {
                bitmap = BitmapFactory.decodeStream(istr);
        } catch (IOException e) { } return bitmap;
    }

    /**
     * One grid entry: a display name, an address used to find its image, and the bitmap cached
     * once loaded. Only those three fields are set by the constructor; the rest keep their default
     * zero or null.
     */
    public class Device {

        private String m_szDeviceName;
        private String m_szDeviceAddress;
        private Bitmap m_szBitmap1;
        private String m_szDeviceColor;
        private String m_szBackgroundColor;
        private String m_szDeviceDate;
        private String m_szDeviceImage;
        private int m_nDeviceType;
        private int m_nDeviceStatus;
        private int m_nDeviceID;
        private int m_nDeviceIDUser;

        public Device(String deviceName, String deviceAddress, Bitmap bitmap, int deviceType, int deviceStatus, int deviceID) {
            m_szDeviceName = deviceName; m_szDeviceAddress = deviceAddress;
            m_szBitmap1 = bitmap;
        }

        public String getDeviceName() {
            return m_szDeviceName;
        }

        public void setDeviceName(String deviceName) {
            m_szDeviceName = deviceName;
        }

        public String getDeviceAddress() {
            return m_szDeviceAddress;
        }

        public void setDeviceAddress(String deviceAddress) {
            m_szDeviceAddress = deviceAddress;
        }

        /**
         * Null until an image has been loaded from storage or assets. CustomAdapterView stores the
         * decoded bitmap here, so later builds of the same cell skip decoding.
         */
        public Bitmap getBitmap1() {
            return m_szBitmap1;
        }

        public void setBitmap1(Bitmap bitmap) {
            this.m_szBitmap1 = bitmap;
        }

        public int getDeviceType() {
            return m_nDeviceType;
        }

        public void setDeviceType(int deviceType) {
            this.m_nDeviceType = deviceType;
        }

        public int getDeviceStatus() {
            return m_nDeviceStatus;
        }

        public void setDeviceStatus(int deviceStatus) {
            this.m_nDeviceStatus = deviceStatus;
        }

        public int getDeviceID() {
            return m_nDeviceID;
        }

        public void setDeviceID(int deviceID) {
            this.m_nDeviceID = deviceID;
        }

    }

    /**
     * Builds one cell: a centered image panel of imageSizeX by imageSizeY dp above a centered
     * label, read from the current property fields on each build.
     */
    class CustomAdapterView extends LinearLayout {
        public CustomAdapterView(Context context, Device device) {
            super(context);
            this.setGravity(Gravity.CENTER);
            this.setId(1);
            this.setOrientation(LinearLayout.VERTICAL);

            ImageView ivLogo = new ImageView(context);
            LinearLayout panelImagen = new LinearLayout(context);
            panelImagen.setOrientation(LinearLayout.HORIZONTAL);
            panelImagen.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams paramsPanelImagen =
                    new LinearLayout.LayoutParams(getPixels(imageSizeX), getPixels(imageSizeY));
            panelImagen.setLayoutParams(paramsPanelImagen);

            // An image is looked up only for entries that have no cached bitmap yet.
            if (device.getBitmap1() == null) {
                  if (URLUtil.isValidUrl(device.getDeviceAddress())) {
                      // The tag carries the URL to DownloadImage, which reads it back in
                      // doInBackground.
                      ivLogo.setTag(device.getDeviceAddress());

                      String imageURL =device.getDeviceAddress();
                      // Takes the last path segment as the local file name, so an address ending
                      // in "a/b/photo.png" maps to "photo.png" in the storage root.
                      String fileName = imageURL.substring(imageURL.lastIndexOf('/') + 1, imageURL.length());
                      File sd = Environment.getExternalStorageDirectory();
                      File file = new File(sd, fileName);
                      // A file already on storage is decoded and cached on the Device. Otherwise a
                      // download starts whose result goes only to this ImageView; once that file
                      // exists, later builds of the cell take this branch.
                      if (file.exists())
                      {
                          if(device.getBitmap1()==null) {
                              try (FileInputStream in = new FileInputStream(file)) {
                                  Bitmap b = BitmapFactory.decodeStream(in);
                                  device.setBitmap1(b);
                              } catch (IOException e) {
                                  e.printStackTrace();
                              }
                          }else
                              ivLogo.setImageBitmap(device.getBitmap1());
                      }else
                          new DownloadImage().execute(ivLogo);
                  }else{
                      // A non-URL address is treated as an asset name by its last segment; with no
                      // slash, lastIndexOf gives -1, so the whole string is used.
                      String imageURL = device.getDeviceAddress();
                      String fileName = imageURL.substring(imageURL.lastIndexOf('/') + 1, imageURL.length());
                          device.setBitmap1(getBitmapInventor(fileName));
                  }
            }

            // May be null while a download is still running, which leaves the image empty until
            // onPostExecute sets it.
            ivLogo.setImageBitmap(device.getBitmap1());
            panelImagen.addView(ivLogo);
            panelImagen.setBackgroundColor(Color.TRANSPARENT);

            TextView textview = new TextView(context);
            textview.setTypeface(fontCustom);
            textview.setTextSize(fontSizeText1);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such
            // as one without a leading "#".
            textview.setTextColor(Color.parseColor(textColor));
            textview.setText(device.getDeviceName());
            textview.setPadding(getPixels(paddingText),getPixels(paddingText),getPixels(paddingText),getPixels(paddingText));

            LinearLayout.LayoutParams panelTotalParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
            LinearLayout panelBotones = new LinearLayout(context);
            panelBotones.setOrientation(LinearLayout.HORIZONTAL);
            panelBotones.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams paramsPanelButton = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            panelBotones.setLayoutParams(paramsPanelButton);
            panelBotones.addView(textview);

            this.setLayoutParams(panelTotalParams);
            this.addView(panelImagen);
            this.addView(panelBotones);
        }
    }

    /**
     * Reads the URL from the view's tag, fetches and saves the image on a background thread, then
     * sets the bitmap on the UI thread in onPostExecute.
     */
    private class DownloadImage extends AsyncTask<ImageView, Void, Bitmap> {
        ImageView imageView = null;
        Bitmap bitmap = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Bitmap doInBackground(ImageView... imageViews) {
            // Kept so onPostExecute can reach the same view after the background work ends.
            this.imageView = imageViews[0];
            File sd = Environment.getExternalStorageDirectory();
            String imageURL = (String) imageViews[0].getTag();
            String fileName = imageURL.substring(imageURL.lastIndexOf('/') + 1, imageURL.length());
            File file = new File(sd, fileName);
            // Checked again here because an earlier task may have saved the file after this cell
            // was built.
            if (!file.exists()) {
                try (InputStream input = new java.net.URL(imageURL).openStream()) {
                    bitmap = BitmapFactory.decodeStream(input);
                    // Written under a temporary name, so a cell never reads a half-written file.
                    File dest = new File(sd, fileName + ".tmp");
                    try (FileOutputStream out = new FileOutputStream(dest)) {
                        // The quality hint has no effect for PNG, which Bitmap.compress writes
                        // losslessly.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                        out.flush();
                        out.close();
                        // The rename makes the finished file appear under its final name in one
                        // step.
                        dest.renameTo(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Removes the partial temporary file so it is not left behind after a
                        // failed write.
                        dest.delete();
                    }
                } catch (Exception e) { e.printStackTrace(); }
            } else bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            // Null if the download or decode failed; onPostExecute then sets a null bitmap, which
            // leaves the view empty.
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap result) { imageView.setImageBitmap(result); }
    }

    /**
     * deviceList is what the grid shows, and filtroList is the full list, the same object as
     * m_Devices, which the filter searches. Both point to the full list until a filter result
     * replaces deviceList.
     */
    public class CustomGridAdapter extends BaseAdapter implements Filterable {
       private CustomFilter filtro;
       private Context context;
       private List<Device> deviceList;
       private List<Device> filtroList;

        public CustomGridAdapter(Context context, List<Device> deviceList) {
                this.context = context; this.deviceList = deviceList; this.filtroList=deviceList;
        }

        @Override
        public int getCount() {
            return deviceList.size();
        }

        @Override
        public Object getItem(int position) {
            return deviceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across filtering or removals.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Device device = deviceList.get(position);
            View v = new CustomAdapterView(context,device);
            return v;
        }

        @Override
        public Filter getFilter() {
            // Created on first use and then reused, so every caller shares one filter.
            if (filtro == null) {
                filtro = new CustomFilter();
            }
            return filtro;
        }

        class CustomFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                if (constraint!= null && constraint.length() > 0)
                {
                    // Both sides are upper-cased so the contains test ignores case.
                    String s = constraint.toString().toUpperCase();
                    List<Device> filtro = new ArrayList<Device>();
                        for (int i = 0; i < filtroList.size(); i++) {
                        if (filtroList.get(i).getDeviceName().toUpperCase().contains(s)) {
                            // Matches are the entries themselves, so a tapped one is found in m_Devices.
                               filtro.add(filtroList.get(i));
                        }
                    }
                    results.count = filtro.size(); results.values = filtro;
                }
                else{ results.count = filtroList.size();  results.values = filtroList; }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // This replaces the list the adapter reads. Add, Clear and Remove run the filter
                // again, so their changes show while a filter is active.
                deviceList = (ArrayList<Device>) results.values;
                // Redraws the grid from the list just set, on the UI thread where Filter delivers
                // results.
                notifyDataSetChanged();
            }
        }
    }
}
