// Stand-in for App Inventor's runtime: a text box whose view is an EditText.
package com.google.appinventor.components.runtime;

import android.widget.EditText;

public class TextBox extends AndroidViewComponent {
    public TextBox(ComponentContainer container) {
        super(new EditText(container.$context()));
    }
}
