// Stand-in for App Inventor's runtime: an arrangement whose view is a horizontal LinearLayout.
package com.google.appinventor.components.runtime;

import android.widget.LinearLayout;

public class HorizontalArrangement extends AndroidViewComponent {
    public HorizontalArrangement(ComponentContainer container) {
        super(new LinearLayout(container.$context()));
        ((LinearLayout) getView()).setOrientation(LinearLayout.HORIZONTAL);
    }
}
