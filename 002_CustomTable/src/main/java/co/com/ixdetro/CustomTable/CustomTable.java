/*
 * Shows a grid of entries, each an image above a caption, inside an App Inventor arrangement, and
 * reports taps as an OnClick event. Add builds the GridView, the shared entry list m_Devices and
 * the adapter on its first call, and only appends after that; AddLayout then places that grid into
 * a HorizontalArrangement. The adapter draws each entry through CustomAdapterView, which takes the
 * image from the APK assets, the REPL asset folder, a file in external storage or a background
 * download by DownloadImage, and caches it on the entry. SetFilter ties a text box to the
 * adapter's filter, and Add, Remove and Clear run that filter again so the visible rows follow the
 * list. NullGridView drops the grid so the next Add and AddLayout start over.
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
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

@DesignerComponent(version = CustomTable.VERSION, description = "", category = ComponentCategory.EXTENSION, nonVisible = true, iconName = "https://assets.example/customtable-icon.png")
@SimpleObject(external = true)
@UsesPermissions(permissionNames = "android.permission.INTERNET,android.permission.WRITE_EXTERNAL_STORAGE,android.permission.READ_EXTERNAL_STORAGE")



public class CustomTable extends AndroidNonvisibleComponent implements Component {

	public static final int VERSION = 1;
	private ComponentContainer container;
	private Context context;
	private static final String LOG_TAG = "";
	private Activity activity;
	private GridView gridView;
	/**
	 * Set by the constructor when the form is a ReplForm; it makes images and fonts load from the
	 * AppInventor assets folder on the SD card path instead of the APK assets.
	 */
	private boolean isRepl = false;
	private Device device;
	/**
	 * Full list of entries in insertion order; Update, Remove and the OnClick position index it
	 * from 1, and the adapter's filter searches it.
	 */
	private ArrayList<Device> m_Devices;
	private CustomGridAdapter lvAdapter;
	/**
	 * Text box set by SetFilter; while it is null, list changes skip running the filter again.
	 */
	private EditText filtro;
	/**
	 * Arrangement the grid was placed in; IsEmptyLayout reports whether it is still null.
	 */
	private HorizontalArrangement layout = null;
	private Typeface fontCustom;
	private String textColor = "#FFFFFF";
	private int fontSizeText1 = 16;
	private int paddingText = 2;
	private DisplayMetrics display;
	private int width, height;
	/**
	 * Pixels per dp, read in the constructor and again on each later Add; getPixels uses it for
	 * image size and text padding.
	 */
	private float density;
	private int imageSizeX = 56;
	private int imageSizeY = 56;
	private LinearLayout panelImagen = null;
	/**
	 * Gate for AddLayout, cleared when a grid is placed and set again by NullGridView.
	 */
	private boolean firstrun=true;
	

	/**
	 * The context must be an Activity, since it is cast to one. The screen metrics read here give
	 * density its first value, so getPixels works before any Add.
	 */
	public CustomTable(ComponentContainer container) {
		super(container.$form());

		if (form instanceof ReplForm) {
			isRepl = true;
		}
		this.container = container;
		context = container.$context();
		Log.d(LOG_TAG, "WheelView");
		activity = (Activity) context;

		display = context.getResources().getDisplayMetrics();

		width = display.widthPixels;
		height = display.heightPixels;

		density = display.density;
	}

	/**
	 * Returns null when the image can't be read, since every exception is swallowed. In the REPL
	 * the name is looked up in the AppInventor assets folder on the SD card path; in a built app
	 * it is an asset name in the APK.
	 */
	public Bitmap getBitmapInventor(String nameFile) {

		Bitmap myBitmap = null;
		try {
			if (isRepl) {

				File imgFile2 = new File("/mnt/sdcard/AppInventor/assets/"
						+ nameFile);

				myBitmap = BitmapFactory.decodeFile(imgFile2.getAbsolutePath());

			} else {

				myBitmap = getBitmapFromAsset(context, nameFile);

			}

		} catch (Exception ex) {

		}

		return myBitmap;

	}
	
	
	@SimpleFunction(description = "")
	public void AddLayout(HorizontalArrangement input) {
		                // Only the first call once Add has made the grid does anything, until
		                // NullGridView lets the next one place a new grid. Every view already in
		                // the arrangement is removed.
		                if (firstrun && gridView != null){	
		            	firstrun=false;
		            	layout=input;
		         		ViewGroup.LayoutParams tpr = new ViewGroup.LayoutParams(
    						ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
				// The grid is wrapped in a vertical panel, top and horizontally centered, and that
				// panel fills the arrangement.
				ViewGroup horizontalarra = (ViewGroup) input.getView();
				panelImagen = new LinearLayout(this.context);
				panelImagen.setOrientation(LinearLayout.VERTICAL);
				panelImagen.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				
				panelImagen.addView(gridView);
				horizontalarra.removeAllViews();
				horizontalarra.addView(panelImagen, tpr);
				}
	}
	
	@SimpleFunction(description = "")
	public void NullGridView() {
		
	// The next Add builds a new grid, list and adapter, and the next AddLayout puts it in place
	// of the one already shown.
	gridView=null;
	this.lvAdapter = null;
	firstrun=true;
	}
	
	/**
	 * True until AddLayout has placed a grid once; NullGridView leaves layout as it is, so after
	 * that this stays false.
	 */
	@SimpleFunction(description = "")
	public boolean IsEmptyLayout() {
		boolean statelayout=true;
		if (layout==null){
			statelayout=true;
		}else{
		statelayout=false;}
		return statelayout;
	}
		

	/**
	 * A missing asset raises an IOException and the method returns null; decodeStream also gives
	 * null when the bytes are not an image.
	 */
	public static Bitmap getBitmapFromAsset(Context context, String filePath) {
		AssetManager assetManager = context.getAssets();

		Bitmap bitmap = null;
		try (InputStream istr = assetManager.open(filePath)) {
			bitmap = BitmapFactory.decodeStream(istr);
		} catch (IOException e) {
		}

		return bitmap;
	}

	/**
	 * Any failure to build the typeface, such as a missing file, falls back to Typeface.DEFAULT.
	 * The font, like the sizes and color below, is read only when a row view is built, so a change
	 * shows on rows drawn after it.
	 */
	@DesignerProperty(editorType = "asset", defaultValue = "")
	@SimpleProperty
	public void FontText(String path) {
		// asignar el campo type font

		try {
			if (isRepl) {

				fontCustom = Typeface
						.createFromFile("/mnt/sdcard/AppInventor/assets/"
								+ path);

			} else {

				fontCustom = Typeface.createFromAsset(context.getAssets(), path);

			}

		} catch (Exception ex) {

			fontCustom = Typeface.DEFAULT;

		}

	}

	@DesignerProperty(editorType = PropertyTypeConstants.PROPERTY_TYPE_NON_NEGATIVE_FLOAT, defaultValue = "16")
	@SimpleProperty
	public void FontSizeText1(int size) {
		fontSizeText1 = size;
	}

	/**
	 * Width in dp of the image box in each row; with density 2.0 the default 56 becomes 112
	 * pixels.
	 */
	@DesignerProperty(editorType = PropertyTypeConstants.PROPERTY_TYPE_NON_NEGATIVE_FLOAT, defaultValue = "56")
	@SimpleProperty
	public void ImageSizeX(int size) {
		imageSizeX = size;
	}

	@DesignerProperty(editorType = PropertyTypeConstants.PROPERTY_TYPE_NON_NEGATIVE_FLOAT, defaultValue = "56")
	@SimpleProperty
	public void ImageSizeY(int size) {
		imageSizeY = size;
	}

	/**
	 * Padding on all four sides of each caption, in dp.
	 */
	@DesignerProperty(editorType = PropertyTypeConstants.PROPERTY_TYPE_NON_NEGATIVE_FLOAT, defaultValue = "4")
	@SimpleProperty
	public void PandingText(int size) {
		paddingText = size;
	}

	/**
	 * Parsed by Color.parseColor each time a row is built, so a value it can't parse throws then,
	 * not here.
	 */
	@DesignerProperty(editorType = PropertyTypeConstants.PROPERTY_TYPE_STRING, defaultValue = "#FFFFFF")
	@SimpleProperty(description = "")
	public void TextColor(String textColor) {
		this.textColor = textColor;
	}

	/**
	 * numColumns takes effect only on the call that creates the grid; later calls append and
	 * ignore it. Each new entry starts with no bitmap, so its image is resolved when its row is
	 * first drawn.
	 */
	@SimpleFunction(description = "")
	public void Add(String names, String address, int numColumns) {

		if (gridView != null) {

			// Metrics are read again, so rows built from now on use the current density.
			display = context.getResources().getDisplayMetrics();

			width = display.widthPixels;
			height = display.heightPixels;

			density = display.density;

			device = new Device(names, address, null, 1, 0,
					lvAdapter.getCount() + 1);

			m_Devices.add(device);
			lvAdapter.notifyDataSetChanged();
			if (filtro != null) {
				lvAdapter.getFilter().filter(filtro.getText());
			}
		} else {

			// First call: grid, list and adapter are made together, and the adapter keeps a
			// reference to this same list, so later appends to m_Devices reach it.
			gridView = new GridView(context);
			gridView.setNumColumns(numColumns);
			gridView.setAdapter(null);
			m_Devices = new ArrayList<Device>();

			lvAdapter = new CustomGridAdapter(context, m_Devices);
			device = new Device(names, address, null, 1, 0,
					lvAdapter.getCount() + 1);

			m_Devices.add(device);

			gridView.setAdapter(lvAdapter);

			// Listener extern
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id) {
					// getItem reads the adapter's current list, which is the list of matches while
					// a filter is active, so position is an index among the visible rows.
					Device salida = (Device) lvAdapter.getItem(position);
					String name = salida.getDeviceName();
					String address = salida
							.getDeviceAddress();
					// The entry's place in the full list, 1-based as Update and Remove count
					// it, also while a filter is active.
					OnClick(m_Devices.indexOf(salida) + 1, name, address);

				}

			});

			lvAdapter.notifyDataSetChanged();

		}

	}

	/**
	 * position must lie in 1 to the size of the full list. The filter is not run again, so while a
	 * filter is active a renamed entry stays shown even if it no longer matches.
	 */
	@SimpleFunction(description = "")
	public void Update(int position, String names, String address) {

		if (gridView != null) {
			Device salida = m_Devices.get(position - 1);
			salida.setDeviceName(names);
			salida.setDeviceAddress(address);
			lvAdapter.notifyDataSetChanged();
		}
	}

	@SimpleFunction(description = "")
	public void Clear() {

		// The grid itself stays, so the next Add appends to it rather than building a new one.
		if (gridView != null) {
			m_Devices.clear();
			lvAdapter.notifyDataSetChanged();
			if (filtro != null) {
				lvAdapter.getFilter().filter(filtro.getText());
			}
		}
	}

	// Positions are 1-based
	@SimpleFunction(description = "")
	public void Remove(int position) {

		// Out-of-range positions, and calls before the first Add, do nothing.
		if (gridView != null && position >= 1
				&& position <= m_Devices.size()) {
			m_Devices.remove(position - 1);
			lvAdapter.notifyDataSetChanged();
			if (filtro != null) {
				lvAdapter.getFilter().filter(filtro.getText());
			}
		}
	}

	/**
	 * While a filter is active this counts the matching rows, not the full list.
	 */
	@SimpleFunction(description = "")
	public int GetCount() {

		if (lvAdapter == null) {
			return 0;
		}
		return lvAdapter.getCount();
	}

	/**
	 * Fired by the grid's item click listener with the 1-based position in the full list and the
	 * entry's name and address.
	 */
	@SimpleEvent(description = "")
	public void OnClick(int itemPosition, String name, String address) {

		EventDispatcher.dispatchEvent(this, "OnClick", itemPosition, name,
				address);

	}

	// Filtro Class
	public class CustomGridAdapter extends BaseAdapter implements Filterable {
		private Context context;
		/**
		 * List the grid shows: m_Devices at first and after an empty filter, otherwise the list of
		 * matches.
		 */
		private List<Device> deviceList;
		/**
		 * Source the filter searches; it stays the list passed in, which is m_Devices.
		 */
		private List<Device> filtroList;
		private CustomFilter filtro;

		public CustomGridAdapter(Context context, List<Device> deviceList) {
			this.context = context;
			this.deviceList = deviceList;
			this.filtroList = deviceList;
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
			// The id is the row index in the list shown now.
			return position;
		}

		/**
		 * A new row view is built on each call and convertView is not reused; the Device keeps the
		 * decoded bitmap, so rebuilding a row does not decode it again.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Device device = deviceList.get(position);
			View v = new CustomAdapterView(context, device);

			return v;
		}

		@Override
		public Filter getFilter() {
			// One filter is created on first use and returned on every later call.
			if (filtro == null) {
				filtro = new CustomFilter();
			}

			return filtro;
		}

		class CustomFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();

				if (constraint != null && constraint.length() > 0) {
					constraint = constraint.toString().toUpperCase();
					List<Device> filtro = new ArrayList<Device>();
					for (int i = 0; i < filtroList.size(); i++) {

						if ((filtroList.get(i).getDeviceName().toUpperCase())
								.contains(constraint)) {

							// Matches are the entries themselves, so a tapped row is found in
							// m_Devices.
							filtro.add(filtroList.get(i));
						}

					}
					results.count = filtro.size();
					results.values = filtro;
				} else {
					results.count = filtroList.size();
					results.values = filtroList;
				}

				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {

				// After a non-empty filter, deviceList is a new list, so getCount and getItem
				// refer to the filtered rows. Add, Clear and Remove run the filter again.
				deviceList = (ArrayList<Device>) results.values;
				notifyDataSetChanged();
			}

		}
	}

	// Obtener los bitmap de forma Asincrona
	private class DownloadImage extends AsyncTask<ImageView, Void, Bitmap> {

		ImageView imageView = null;
		Bitmap bitmap = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(ImageView... imageViews) {
			// The URL arrives as the ImageView's tag, set by CustomAdapterView before execute.
			this.imageView = imageViews[0];
			File sd;

			sd = Environment.getExternalStorageDirectory();

			String imageURL = (String) imageViews[0].getTag();
			// The last path segment is the file name: an address ending in /img/logo.png gives
			// logo.png.
			String fileName = imageURL.substring(imageURL.lastIndexOf('/') + 1,
					imageURL.length());

			File file = new File(sd, fileName);

			// The file is named after the URL's last path segment, so two URLs ending in the same
			// name share one file. When the file already exists, it is read and nothing is
			// downloaded.
			if (!file.exists()) {
				try (InputStream input = new URL(imageURL).openStream()) {

					// Decode Bitmap
					bitmap = BitmapFactory.decodeStream(input);

					// Written under a temporary name, so a row never reads a half-written file.
					File dest = new File(sd, fileName + ".tmp");
					try (FileOutputStream out = new FileOutputStream(dest)) {
						// PNG is lossless, so the quality value 90 does not change the stored
						// file.
						bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
						out.flush();
						out.close();
						dest.renameTo(file);

					} catch (Exception e) {
						e.printStackTrace();
						dest.delete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				// decodeFile gives null if the stored file is not a readable image.
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			// Runs on the UI thread; result is null when the download or decode failed, which
			// leaves the view empty.
			imageView.setImageBitmap(result);
		}
	}

	/**
	 * Converts dp to pixels by truncation: with density 1.5, 3 dp gives 4.5 and becomes 4.
	 */
	private int getPixels(int dp) {
		return (int) (dp * this.density);

	}

	class CustomAdapterView extends LinearLayout {

		/**
		 * Lays out the image panel above a wrap-content panel holding the caption, both centered.
		 */
		public CustomAdapterView(Context context, Device device) {
			super(context);
			this.setGravity(Gravity.CENTER);
			this.setId(1);
			this.setOrientation(LinearLayout.VERTICAL);
			ImageView ivLogo = new ImageView(context);

			LinearLayout panelImagen = new LinearLayout(context);
			panelImagen.setOrientation(LinearLayout.HORIZONTAL);
			// The image box is imageSizeX by imageSizeY dp, whatever the bitmap's own size.
			LinearLayout.LayoutParams paramsPanelImagen = new LinearLayout.LayoutParams(
					getPixels(imageSizeX), getPixels(imageSizeY));
			panelImagen.setGravity(Gravity.CENTER);
			panelImagen.setLayoutParams(paramsPanelImagen);

			// Se obtiene un Bitmap de una imagen
			// The address decides the image source. A valid URL is read from a file in external
			// storage named after its last path segment, or downloaded if that file is absent. Any
			// other address is treated as an asset name, so "icons/star.png" loads "star.png".
			if (device.getBitmap1() == null) {

				String imageURL = "";

				if (URLUtil.isValidUrl(device.getDeviceAddress())) {

					ivLogo.setTag(device.getDeviceAddress());

					imageURL = device.getDeviceAddress();

					String fileName = imageURL.substring(imageURL
							.lastIndexOf('/') + 1, imageURL.length());

					File sd = Environment.getExternalStorageDirectory();

					File file = new File(sd, fileName);

					if (file.exists()) {

						if (device.getBitmap1() == null) {
							Bitmap b = null;
							try (FileInputStream in = new FileInputStream(file)) {
								b = BitmapFactory
										.decodeStream(in);
								device.setBitmap1(b);
							} catch (IOException e) {
								e.printStackTrace();
							}

						} else {

							ivLogo.setImageBitmap(device.getBitmap1());

						}

					} else {

						// The download writes the file but does not set the Device's bitmap, so
						// the row shows the image from DownloadImage now; the next time a row is
						// built for this entry, the file exists and is decoded and cached above.
						new DownloadImage().execute(ivLogo);

					}

				} else {

					imageURL = device.getDeviceAddress();

					String fileName = imageURL.substring(imageURL
							.lastIndexOf('/') + 1, imageURL.length());

					// A failed lookup gives null, so the row shows no image, and since the bitmap
					// stays null the lookup is tried again on each rebuild.
					device.setBitmap1(getBitmapInventor(fileName));
				}

			}
			// Null while a download is running; DownloadImage sets the image on this same view
			// when it ends.
			ivLogo.setImageBitmap(device.getBitmap1());
			// Coloca la imagen
			panelImagen.addView(ivLogo);
			panelImagen.setBackgroundColor(Color.TRANSPARENT);

			// Text

			TextView textview = new TextView(context);
			textview.setTypeface(fontCustom);
			textview.setTextSize(fontSizeText1);
			textview.setTextColor(Color.parseColor(textColor));
			textview.setText(device.getDeviceName());
			textview.setPadding(getPixels(paddingText), getPixels(paddingText),
					getPixels(paddingText), getPixels(paddingText));
			// Parametros de alineacion
			LinearLayout.LayoutParams panelTotalParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);

			LinearLayout panelBotones = new LinearLayout(context);
			panelBotones.setOrientation(LinearLayout.HORIZONTAL);
			panelBotones.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams paramsPanelButton = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			panelBotones.setLayoutParams(paramsPanelButton);
			panelBotones.addView(textview);
			
			this.setLayoutParams(panelTotalParams);
			this.addView(panelImagen);
			this.addView(panelBotones);
		}

	}

	/**
	 * Entry held in the list; the grid reads its name, address and cached bitmap.
	 */
	public class Device {

		private String m_szDeviceName;
		private String m_szDeviceAddress;
		private Bitmap m_szBitmap1;
		private String m_szDeviceColor;
		private int m_nDeviceID;
		private int m_nDeviceType;
		private int m_nDeviceIDUser;
		private int m_nDeviceStatus;
		private String m_szDeviceDate;
		private String m_szDeviceImage;
		private String m_szBackgroundColor;

		public Device(String deviceName, String deviceAddress, Bitmap bitmap,
				int deviceType, int deviceStatus, int deviceID) {
			m_szDeviceName = deviceName;
			m_szDeviceAddress = deviceAddress;
			m_szBitmap1 = bitmap;

		}

		public String getDeviceName() {
			return m_szDeviceName;
		}

		public void setDeviceName(String deviceName) {
			this.m_szDeviceName = deviceName;
		}

		public String getDeviceAddress() {
			return m_szDeviceAddress;
		}

		public void setDeviceAddress(String deviceAddress) {
			this.m_szDeviceAddress = deviceAddress;
		}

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

	@SimpleFunction(description = "")
	public void SetFilter(AndroidViewComponent textBox) {
		// The component's view must be an EditText. Typing before the first Add filters nothing,
		// and each call adds one more watcher.
		this.filtro = (EditText) textBox.getView();
		this.filtro.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The filter runs on every change with the whole current text, not only the typed
				// characters.
				if (lvAdapter != null) {
					lvAdapter.getFilter().filter(s);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

}
