// Stand-in for App Inventor's designer editor types: only the ones CustomTable names.
package com.google.appinventor.components.common;

public interface PropertyTypeConstants {
    String PROPERTY_TYPE_ASSET = "asset";
    String PROPERTY_TYPE_NON_NEGATIVE_FLOAT = "non_negative_float";
    String PROPERTY_TYPE_STRING = "string";
}
