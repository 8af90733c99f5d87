// Stand-in for App Inventor's runtime: the companion's screen, where media is read from the SD card.
package com.google.appinventor.components.runtime;

public class ReplForm extends Form {
}
