package com.evsavel.aiselfopenaccountsdk.util;

import android.util.Log;

/**
 * SDK 运行日志：写到 logcat，从不抛出异常
 */
public class SDKLogUtils {

    private static final String TAG = "AiSelfOpenAccountSDK";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        // A null tag falls back to the SDK tag, and a null message is logged as the text null.
        Log.i(tag == null ? TAG : tag, String.valueOf(msg));
    }
}
