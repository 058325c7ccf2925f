/*
 * Logging helpers that write to the Android log only in debug builds. Long error messages are
 * split into 3072-character pieces, and a helper points the SDK's log output at a "/Log" folder
 * under the disk cache directory.
 */
package com.evsavel.aiselfopenaccountsdk.util.business;

import android.content.Context;
import android.util.Log;

import com.evsavel.aiselfopenaccountsdk.BuildConfig;
import com.evsavel.aiselfopenaccountsdk.util.FileUtils;
import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.main.EvsaVelSDK;

/**
 * 日志工具类
 *
 */
public class LogUtils {

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String TAG = "===AnyChat===";
    /**
     * When false, as in release builds, d, e, i, v and w write nothing.
     */
    public static final boolean isDeBug = BuildConfig.DEBUG; //控制测试日志输出开关配置
    private static final boolean isWrite = false;
    public static final String LOGNAME = "log.txt";
    public static final String DIRPATH = "/Log";


    public static void d(String tag, String message) {
        if (isDeBug)
            Log.d(tag, message);

    }

    public static void e(String tag, String message) {

        // Null or empty messages are dropped before the debug check.
        if (message == null || message.length() == 0 ) return;

        // Android truncates long log lines, so bigger messages go out in pieces. For example, a
        // 7000-character message is logged as 3072, 3072 and 856 characters.
        if ((long) message.length() <= 3 * 1024) {
            if (isDeBug)
                Log.e(TAG + tag, message);
        } else {
            while (message.length() > 3 * 1024) {  //循环打印日志
                String logContent = message.substring(0, 3072);
                message = message.substring(3072);
                if (isDeBug)
                    Log.e(TAG + tag, logContent);

            }
            if (isDeBug)
                Log.e(TAG + tag, message);
        }
    }

    public static void i(String tag, String message) {
        if (isDeBug)
            Log.i(tag, message);

    }

    /**
     * The same path goes to both SDK entry points. The result of the core option call is logged
     * through d, so it shows only in debug builds.
     */
    public static void setSDKLogPath(Context context){
        String path = FileUtils.getDiskCacheDir(context) + DIRPATH;
        EvsaVelSDK.setLogPath(path);
        d("setSDKLogPath", "success:" + EvsaVelCoreSDK.SetSDKOptionString(220, path));
    }

    public static void v(String tag, String message) {
        if (isDeBug)
            Log.v(tag, message);

    }

    public static void w(String tag, String message) {
        if (isDeBug)
            Log.w(tag, message);

    }
}
