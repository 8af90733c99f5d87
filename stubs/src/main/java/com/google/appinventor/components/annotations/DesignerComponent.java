// Stand-in for App Inventor's annotation of the same name: only the attributes CustomTable sets.
package com.google.appinventor.components.annotations;

import com.google.appinventor.components.common.ComponentCategory;

public @interface DesignerComponent {
    boolean nonVisible();
    int version();
    String iconName();
    String description();
    ComponentCategory category();
}
