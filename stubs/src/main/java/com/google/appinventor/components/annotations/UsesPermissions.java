// Stand-in for App Inventor's annotation of the same name: only the attributes CustomTable sets.
package com.google.appinventor.components.annotations;

public @interface UsesPermissions {
    String permissionNames();
}
