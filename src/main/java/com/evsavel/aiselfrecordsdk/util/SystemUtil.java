/*
 * Returns the device's Android release name and model, read straight from the Build constants with
 * no state.
 */
package com.evsavel.aiselfrecordsdk.util;

import android.os.Build;

public class SystemUtil {

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }
}
