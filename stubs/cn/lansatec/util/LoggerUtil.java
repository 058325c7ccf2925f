package cn.lansatec.util;

import android.util.Log;

/**
 * Stand-in for the vendor's native face-liveness SDK (cn.lansatec, not served by any registry): its logger.
 */
public class LoggerUtil {
    private static final String TAG = "lansatec";

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }
}
