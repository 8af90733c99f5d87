/*
 * Builds an example App Inventor screen with a filter text box above an arrangement and fills a
 * three-row CustomTable in it. Everything happens in onCreate: styling properties are set first,
 * then rows are added, then AddLayout places the grid and SetFilter ties it to the text box. Cell
 * taps come back through dispatchEvent, which prints them.
 */
package co.com.ixdetro.example;

import android.os.Bundle;
import android.widget.LinearLayout;

import co.com.ixdetro.CustomTable.CustomTable;

import com.google.appinventor.components.runtime.Component;
import com.google.appinventor.components.runtime.Form;
import com.google.appinventor.components.runtime.HorizontalArrangement;
import com.google.appinventor.components.runtime.TextBox;

import java.util.Arrays;

/** An App Inventor screen with a text box above an arrangement that shows a CustomTable. */
public class Screen1 extends Form {
    /**
     * Package-visible so RunScreen1 can find the grid inside this arrangement.
     */
    HorizontalArrangement arrangement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextBox filter = new TextBox(this);
        arrangement = new HorizontalArrangement(this);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(filter.getView());
        screen.addView(arrangement.getView());
        setContentView(screen);

        CustomTable table = new CustomTable(this);
        table.TextColor("#000000");
        table.FontSizeText1(14);
        table.ImageSizeX(48);
        table.ImageSizeY(48);
        table.PandingText(4);
        // The last argument is the grid's column count, so the three rows fill one row of three
        // cells.
        table.Add("Red", "red.png", 3);
        table.Add("Green", "green.png", 3);
        table.Add("Blue", "blue.png", 3);
        table.AddLayout(arrangement);
        // The filter is connected after the grid is placed, an order that CustomTableTest also
        // shows to work.
        table.SetFilter(filter);
    }

    /** The blocks' event handler: when CustomTable1.OnClick, print it. */
    @Override
    public void dispatchEvent(Component component, String eventName, Object... args) {
        // Tapping the second cell prints "OnClick [2, Green, green.png]", since positions are
        // one-based.
        System.out.println(eventName + " " + Arrays.toString(args));
    }
}
