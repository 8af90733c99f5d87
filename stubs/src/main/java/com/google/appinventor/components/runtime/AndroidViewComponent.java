// Stand-in for App Inventor's runtime: a component with a view.
package com.google.appinventor.components.runtime;

import android.view.View;

public abstract class AndroidViewComponent implements Component {
    private final View view;

    protected AndroidViewComponent(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}
