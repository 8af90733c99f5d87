// Stand-in for App Inventor's runtime: a screen, an Activity that is its own container.
// An app's screen overrides dispatchEvent to run its event handlers.
package com.google.appinventor.components.runtime;

import android.app.Activity;

public class Form extends Activity implements ComponentContainer {
    public Activity $context() {
        return this;
    }

    public Form $form() {
        return this;
    }

    public void dispatchEvent(Component component, String eventName, Object... args) {
    }
}
