/*
 * Holds one mutable static default file provider name string.
 */
package com.mellerex.uiwidget;

public class AppConfig {
    public static String DEFAULT_FILEPROVIDER_NAME = "com.mellerex.fileupload.provider.wghsptyq";
}
