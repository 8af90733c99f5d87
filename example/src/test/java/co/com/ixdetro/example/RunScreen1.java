/*
 * Runs Screen1 headlessly, as a way to look at its output rather than a test that passes or fails.
 * After onCreate, the main looper is idled so the grid is laid out. The loop then walks each cell
 * and prints its one-based number, its name and its bitmap size, or "none". Finally a tap on the
 * second cell makes Screen1's dispatchEvent print the OnClick event.
 */
package co.com.ixdetro.example;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Launches Screen1 under Robolectric, prints each cell it shows, and taps the second. Asserts nothing. */
@RunWith(RobolectricTestRunner.class)
public class RunScreen1 {
    @Test
    public void run() {
        Screen1 screen = Robolectric.buildActivity(Screen1.class).setup().get();
        // Without this idle, posted layout work may not have run, and the grid could report no
        // children.
        shadowOf(Looper.getMainLooper()).idle();
        // The same nesting that CustomTableTest uses: the grid is the first child of the
        // arrangement's first child.
        GridView grid = (GridView) ((ViewGroup) ((ViewGroup) screen.arrangement.getView()).getChildAt(0)).getChildAt(0);
        for (int i = 0; i < grid.getChildCount(); i++) {
            ViewGroup cell = (ViewGroup) grid.getChildAt(i);
            ImageView image = (ImageView) ((ViewGroup) cell.getChildAt(0)).getChildAt(0);
            TextView name = (TextView) ((ViewGroup) cell.getChildAt(1)).getChildAt(0);
            Bitmap bitmap = image.getDrawable() == null ? null : ((BitmapDrawable) image.getDrawable()).getBitmap();
            System.out.println("cell " + (i + 1) + ": " + name.getText() + ", image "
                    + (bitmap == null ? "none" : bitmap.getWidth() + " x " + bitmap.getHeight()));
        }
        // Index 1 is the second cell, reported in the OnClick event as position 2.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
    }
}
