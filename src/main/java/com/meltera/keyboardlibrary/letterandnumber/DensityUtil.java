package com.meltera.keyboardlibrary.letterandnumber;

import android.content.Context;

public class DensityUtil {
    /** Width of the display in pixels. */
    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
