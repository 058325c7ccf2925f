package com.evsavel.common.util;

import android.util.Log;

/**
 * SDK trace log: one logcat line per call; never throws.
 */
public class SDKLogUtils {

    private static final String TAG = "AiSelfRecordSDK";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        try {
            Log.i(tag == null ? TAG : tag, String.valueOf(msg));
        } catch (RuntimeException ignored) {
        }
    }
}
