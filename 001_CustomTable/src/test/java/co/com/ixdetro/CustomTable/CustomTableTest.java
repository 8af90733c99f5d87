/*
 * Tests CustomTable through a launched screen, checking the rows, images, fonts, filtering and
 * OnClick events it produces on an App Inventor arrangement. Each test gets a fresh Screen from
 * openScreen, which places a text box above an arrangement. It then reads results back from the
 * views that AddLayout puts inside that arrangement. The grid, name and image helpers find cells
 * by their position in that view tree. waitFor lets work finished on other threads reach the main
 * looper before a test asserts.
 */
package co.com.ixdetro.CustomTable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.Form;
import com.google.appinventor.components.runtime.HorizontalArrangement;
import com.google.appinventor.components.runtime.ReplForm;
import com.google.appinventor.components.runtime.TextBox;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Runs CustomTable as an App Inventor screen uses it. */
@RunWith(RobolectricTestRunner.class)
public class CustomTableTest {

    /** An app's screen: its OnClick handler keeps the event it receives. */
    public static class Screen extends Form {
        /**
         * Set by each dispatchEvent call to the event name followed by its argument list, for
         * example "OnClick[2, B, b.png]"; a later event replaces an earlier one.
         */
        String event;

        @Override
        public void dispatchEvent(Component component, String eventName, Object... args) {
            event = eventName + Arrays.toString(args);
        }
    }

    private HorizontalArrangement arrangement;
    private TextBox textBox;
    private CustomTable table;

    @Before
    public void openScreen() {
        table = open(Screen.class);
    }

    /** Launches a screen with an arrangement and a text box, and creates the component on it. */
    private CustomTable open(Class<? extends Form> screenClass) {
        // setup() runs the activity through create, start and resume, so the screen is a live
        // Activity before components are made on it.
        Form screen = Robolectric.buildActivity(screenClass).setup().get();
        arrangement = new HorizontalArrangement(screen);
        textBox = new TextBox(screen);
        LinearLayout root = new LinearLayout(screen);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(textBox.getView());
        root.addView(arrangement.getView());
        // The text box goes first and the arrangement second, so the arrangement's first child is
        // the one thing that AddLayout puts there.
        screen.setContentView(root);
        return new CustomTable(screen);
    }

    private GridView grid() {
        // Runs pending main-looper work, such as posted layout or adapter updates, so the grid's
        // children are current before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // The grid is the first child of the arrangement's first child, so a change to how
        // CustomTable nests its views breaks every helper below.
        return (GridView) ((ViewGroup) ((ViewGroup) arrangement.getView()).getChildAt(0)).getChildAt(0);
    }

    private TextView name(int index) {
        // In each cell, child 1 is a group that holds the name's TextView.
        return (TextView) ((ViewGroup) ((ViewGroup) grid().getChildAt(index)).getChildAt(1)).getChildAt(0);
    }

    private ImageView image(int index) {
        // In each cell, child 0 is a group that holds the ImageView;
        // cellLookFollowsThePropertiesInDensityPixels reads that group's size as the image panel.
        return (ImageView) ((ViewGroup) ((ViewGroup) grid().getChildAt(index)).getChildAt(0)).getChildAt(0);
    }

    private List<String> names() {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < grid().getChildCount(); i++) {
            shown.add(name(i).getText().toString());
        }
        return shown;
    }

    /**
     * Gives "none" when there is no drawable or no bitmap, otherwise the bitmap's pixel size, such
     * as "4 x 3".
     */
    private static String size(ImageView image) {
        Drawable drawable = image.getDrawable();
        Bitmap bitmap = drawable == null ? null : ((BitmapDrawable) drawable).getBitmap();
        return bitmap == null ? "none" : bitmap.getWidth() + " x " + bitmap.getHeight();
    }

    /** Work on other threads (filtering, downloads) ends on the main looper. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 3000 rounds of 10 ms, about 30 seconds, idling the main looper each
        // round so results posted from background threads get applied.
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test if the condition still does not hold when the time runs out.
        assertTrue(done.getAsBoolean());
    }

    private static byte[] bluePng() throws Exception {
        try (InputStream in = CustomTableTest.class.getResourceAsStream("/blue.png")) {
            return in.readAllBytes();
        }
    }

    @Test
    public void theCompanionCreatesTheComponent() {
        // Creating the component on the companion's screen must work, and it holds no rows yet.
        assertEquals(0, open(ReplForm.class).GetCount());
    }

    @Test
    public void firstAddMakesTheGridAndAddLayoutPlacesItAsTheArrangementsOnlyChild() {
        ((ViewGroup) arrangement.getView()).addView(new View(arrangement.getView().getContext()));
        table.AddLayout(arrangement);
        table.Add("Red", "red.png", 2);
        table.Add("Blue", "red.png", 5);
        table.Add("Green", "red.png", 1);
        // Calling AddLayout a second time still leaves exactly one child.
        table.AddLayout(arrangement);

        assertEquals(1, ((ViewGroup) arrangement.getView()).getChildCount());
        // The column count is the last value passed to Add, which here is 1 from the third call;
        // that the grid shows 2 means the first call's count is the one kept.
        assertEquals(2, grid().getNumColumns());
        assertEquals(Arrays.asList("Red", "Blue", "Green"), names());
        // Green's image is red.png, which this test expects to load as a 4 by 3 bitmap.
        assertEquals("4 x 3", size(image(2)));
    }

    @Test
    public void updateChangesTheRowAtItsOneBasedPosition() {
        table.Add("A", "a.png", 2);
        table.Add("B", "b.png", 2);
        table.AddLayout(arrangement);
        table.Update(2, "Z", "z.png");
        assertEquals(Arrays.asList("A", "Z"), names());
    }

    @Test
    public void removeTakesTheOneBasedRowAndIgnoresPositionsOutOfRange() {
        table.Add("A", "a.png", 3);
        table.Add("B", "b.png", 3);
        table.Add("C", "c.png", 3);
        table.AddLayout(arrangement);
        // Positions 0 and 4 fall outside rows 1 to 3 and change nothing; only Remove(2) drops B.
        table.Remove(0);
        table.Remove(4);
        table.Remove(2);
        assertEquals(Arrays.asList("A", "C"), names());
    }

    @Test
    public void clearEmptiesTheGrid() {
        table.Add("A", "a.png", 2);
        table.AddLayout(arrangement);
        table.Clear();
        assertEquals(0, table.GetCount());
        assertEquals(0, grid().getChildCount());
    }

    @Test
    public void getCountIsZeroBeforeTheFirstAddThenCountsTheRows() {
        assertEquals(0, table.GetCount());
        table.Add("A", "a.png", 2);
        table.Add("B", "b.png", 2);
        assertEquals(2, table.GetCount());
    }

    @Test
    public void nullGridViewMakesTheNextAddStartANewList() {
        table.Add("A", "a.png", 2);
        table.Add("B", "b.png", 2);
        table.AddLayout(arrangement);
        // After this call the count drops to 0 and the old rows are not kept, so the next Add
        // starts again from C alone.
        table.NullGridView();
        assertEquals(0, table.GetCount());
        table.Add("C", "c.png", 2);
        assertEquals(1, table.GetCount());
        table.AddLayout(arrangement);
        assertEquals(Arrays.asList("C"), names());
    }

    @Test
    public void isEmptyLayoutIsTrueUntilAddLayoutPlacesTheGrid() {
        table.Add("A", "a.png", 2);
        assertTrue(table.IsEmptyLayout());
        table.AddLayout(arrangement);
        assertFalse(table.IsEmptyLayout());
    }

    @Test
    public void typingFiltersCellsByNameIgnoringCaseAndEmptyTextShowsAll() throws Exception {
        table.SetFilter(textBox);
        EditText typed = (EditText) textBox.getView();
        // Text typed before any row exists must not stop later rows from being added and filtered.
        typed.setText("a");
        table.Add("Apple", "a.png", 3);
        table.Add("banana", "b.png", 3);
        table.Add("Mango", "m.png", 3);
        table.AddLayout(arrangement);

        // A cell stays only if its name contains "an" in any case: Apple does not, while banana
        // and Mango do.
        typed.setText("an");
        waitFor(() -> names().equals(Arrays.asList("banana", "Mango")));
        // While a filter is on, GetCount gives the number of rows shown, 2 here, not the 3 that
        // were added.
        assertEquals(2, table.GetCount());

        typed.setText("");
        waitFor(() -> names().equals(Arrays.asList("Apple", "banana", "Mango")));
    }

    @Test
    public void whileFilteredATapGivesTheFullListPositionAndChangesShowAtOnce() throws Exception {
        table.Add("Apple", "a.png", 3);
        table.Add("banana", "b.png", 3);
        table.Add("Mango", "m.png", 3);
        table.AddLayout(arrangement);
        table.SetFilter(textBox);
        ((EditText) textBox.getView()).setText("an");
        waitFor(() -> names().equals(Arrays.asList("banana", "Mango")));

        // Tapping shown cell 0 (banana) must report banana's one-based position in the full list,
        // which is 2, not its place in the filtered view.
        grid().performItemClick(grid().getChildAt(0), 0, 0);
        assertEquals("OnClick[2, banana, b.png]", ((Screen) grid().getContext()).event);
        // Remove, Add and Clear then work on full-list positions, and the grid shows each result
        // with the filter still applied; Orange stays visible because it contains "an".
        table.Remove(2);
        waitFor(() -> names().equals(Arrays.asList("Mango")));
        table.Add("Orange", "o.png", 3);
        waitFor(() -> names().equals(Arrays.asList("Mango", "Orange")));
        table.Clear();
        waitFor(() -> names().isEmpty());
    }

    @Test
    public void tappingACellRaisesOnClickOnTheScreen() {
        table.Add("A", "a.png", 2);
        table.Add("B", "b.png", 2);
        table.AddLayout(arrangement);
        GridView grid = grid();
        // The event's first argument is the one-based position: tapping the cell at index 1
        // reports 2, followed by that row's name and image.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("OnClick[2, B, b.png]", ((Screen) grid.getContext()).event);
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void cellLookFollowsThePropertiesInDensityPixels() {
        table.TextColor("#FF0000");
        table.FontSizeText1(20);
        table.PandingText(3);
        table.ImageSizeX(40);
        table.ImageSizeY(30);
        table.Add("A", "red.png", 1);
        table.AddLayout(arrangement);

        TextView name = name(0);
        assertEquals(Color.RED, name.getCurrentTextColor());
        assertEquals(30f, name.getTextSize(), 0.01f);
        assertEquals(4, name.getPaddingLeft());
        ViewGroup.LayoutParams panel = ((View) image(0).getParent()).getLayoutParams();
        assertEquals(60, panel.width);
        assertEquals(45, panel.height);
    }

    @Test
    public void fontTextLoadsAnAssetFontOrFallsBackToTheDefault() {
        table.FontText("DejaVuSans.ttf");
        table.Add("A", "red.png", 1);
        table.AddLayout(arrangement);
        Typeface loaded = name(0).getTypeface();
        assertNotNull(loaded);
        // The font is read from the app's assets, so a font that loads differs from
        // Typeface.DEFAULT.
        assertNotSame(Typeface.DEFAULT, loaded);

        table.FontText("missing.ttf");
        table.Add("B", "red.png", 1);
        // Asserts only on B, the row added after the missing font was set; B must fall back to the
        // default typeface.
        assertSame(Typeface.DEFAULT, name(1).getTypeface());
    }

    @Test
    public void urlImageIsDownloadedSavedAndReadFromTheSavedFileNextTime() throws Exception {
        byte[] png = bluePng();
        // Port 0 lets the system pick a free port, and every path under /img/ is answered with the
        // PNG bytes.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img/", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            table.Add("Web", "http://127.0.0.1:" + server.getAddress().getPort() + "/img/blue.png", 1);
            table.AddLayout(arrangement);
            // The download finishes off the main thread, so the test waits until a bitmap appears.
            waitFor(() -> !"none".equals(size(image(0))));
            assertEquals("2 x 5", size(image(0)));
        } finally {
            server.stop(0);
        }
        // The downloaded image is saved in external storage under the URL's last segment,
        // blue.png.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "blue.png").isFile());

        table.Add("Other", "red.png", 1);
        // The server is already stopped, so when row 0 is drawn again after this Add, its image
        // can only come from the saved file.
        assertEquals("2 x 5", size(image(0)));
    }

    @Test
    public void otherAddressesShowTheAssetNamedByTheirLastSegment() {
        // Only the last segment of "icons/red.png" is used, so this loads the asset red.png; a
        // name with no matching asset shows no image.
        table.Add("Red", "icons/red.png", 2);
        table.Add("None", "missing.png", 2);
        table.AddLayout(arrangement);
        assertEquals("4 x 3", size(image(0)));
        assertEquals("none", size(image(1)));
    }

    @Test
    public void theCompanionReadsImagesFromTheSdCardFolder() throws Exception {
        File folder = new File("/mnt/sdcard/AppInventor/assets");
        File file = new File(folder, "blue.png");
        folder.mkdirs();
        Files.write(file.toPath(), bluePng());
        try {
            CustomTable companion = open(ReplForm.class);
            // On the companion's screen, "icons/blue.png" is read from the blue.png file in the SD
            // card's AppInventor/assets folder.
            companion.Add("Blue", "icons/blue.png", 2);
            companion.AddLayout(arrangement);
            assertEquals("2 x 5", size(image(0)));
        } finally {
            file.delete();
            // Deletes the assets, AppInventor and sdcard folders in turn, and stops before /mnt; a
            // folder that is not empty is left in place because delete fails on it.
            for (File dir = folder; dir.getPath().length() > "/mnt".length(); dir = dir.getParentFile()) {
                dir.delete();
            }
        }
    }
}
