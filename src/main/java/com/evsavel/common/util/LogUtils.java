/*
 * Writes error logs to Logcat under a shared tag prefix, splitting long text, and points both SDK
 * layers at one log directory inside the disk cache.
 */
package com.evsavel.common.util;

import android.content.Context;
import android.util.Log;

import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.main.EvsaVelSDK;

/**
 * 日志工具类
 */
public class LogUtils {

    private static final String TAG = "===AnyChat===";
    public static final String DIRPATH = "/Log";

    public static void e(String tag, String message) {
        // Null or empty messages are dropped rather than logged as blank entries.
        if (message == null || message.length() == 0) return;
        // Logcat truncates long entries, so messages over 3072 chars are logged in chunks.
        while (message.length() > 3 * 1024) {
            // Example: a 7000-character message is logged as 3072, 3072, then the last 856
            // characters.
            Log.e(TAG + tag, message.substring(0, 3072));
            message = message.substring(3072);
        }
        Log.e(TAG + tag, message);
    }

    public static void setSDKLogPath(Context context) {
        // The log folder is the cache directory from FileUtils plus /Log.
        String path = FileUtils.getDiskCacheDir(context) + DIRPATH;
        EvsaVelSDK.setLogPath(path);
        int ret = EvsaVelCoreSDK.SetSDKOptionString(220, path);
        // The option call's return code is only logged; a failure does not stop the path from
        // being set on EvsaVelSDK above.
        Log.d("setSDKLogPath", "result:" + ret);
    }
}
