/*
 * A logging facade over android.util.Log. v, d, i and w log only when the debug flag from
 * BRSDKConstants is set. e also splits long messages into 3072-character pieces and appends every
 * piece, with a timestamp, to log.txt through write. write picks its directory from
 * LOG_SAVE_CACHE_PATH, which setLogSavePath fills; until that call, the file goes under the
 * external storage root. log and setSDKLogPath pass strings to the native core through its option
 * setter.
 */
package com.soltetra.evsavel.videobanksdk.common.basicutils;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.Log;

import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.videobanksdk.routing.brcontext.BRSDKConstants;

/**
 * 日志工具类
 */

public class BRLogUtils {
    private static final boolean isWrite = true;
    private static final boolean isDeBug = BRSDKConstants.isLogDeBug;
    private static final String TAG = "===yyh===";
    public static final String DIRPATH = "/EvsaVel";
    public static final String LOGNAME = "log.txt";
    /**
     * Empty until setLogSavePath runs. While it is empty, write falls back to DIRPATH under the
     * storage root.
     */
    public static String LOG_SAVE_CACHE_PATH = "";
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static void v(String tag, String msg) {
        if (isDeBug) {
            Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isDeBug) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDeBug) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isDeBug) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        // 3 * 1024 = 3072 characters for each logcat and file piece.
        int segmentSize = 3 * 1024;
        // A null or empty message returns before anything is logged or written.
        if (msg == null || msg.length() == 0) {
            return;
        }
        long length = msg.length();
        if (length <= segmentSize) {// 长度小于等于限制直接打印
            if (isDeBug) {
                Log.e(TAG + tag, msg);
            }
        } else {
            // A 7000-character message logs and writes pieces 0-3071 and 3072-6143 in the loop;
            // the last 856 characters are handled after it.
            while (msg.length() > segmentSize) {// 循环分段打印日志
                String logContent = msg.substring(0, segmentSize);
                msg = msg.substring(segmentSize);
                if (isDeBug) {
                    Log.e(TAG + tag, logContent);
                }

                // The file write does not depend on isDeBug, so pieces reach the file even when
                // logcat output is off.
                write(tag, logContent);
            }
            if (isDeBug) {
                Log.e(TAG + tag, msg);// 打印剩余日志
            }
        }

        // Writes the remaining piece, or the whole message when it was short. For short messages
        // this is the only file write.
        write(tag, msg);
    }

    public static void write(String tag, String msg) {
        try {
            String filePath = "";
            // An empty cache path leads to "/EvsaVel" under the storage root through
            // createMkdirsAndFiles; otherwise the cache path is used as given through
            // createMkdirsAndFile.
            if (BRStringUtils.isNullOrEmpty(LOG_SAVE_CACHE_PATH)) {
                filePath = BRFileUtils.createMkdirsAndFiles(DIRPATH, LOGNAME);
            } else {
                filePath =  BRFileUtils.createMkdirsAndFile(LOG_SAVE_CACHE_PATH, LOGNAME);
            }

            // The create methods return "" only for an empty directory argument, and then nothing
            // is written.
            if (BRStringUtils.isNullOrEmpty(filePath)) {

                return;
            }

            // Each entry holds the timestamp, the tag with no separator before it, "===>", the
            // message and an end marker line. write2File then adds another line separator.
            String content = DateFormat.format(DATE_FORMAT, System.currentTimeMillis()) + tag + "===>" + msg + "\n===end===\n";

            if (isWrite) {

                BRFileUtils.write2File(filePath, content, true);
            }
        }
        catch (Exception e){
            Log.d("log write", e.toString());
        }
    }

    public static void log(String message)
    {
        // The message goes only to the core SDK option setter; nothing is written to logcat or to
        // the file here.
        EvsaVelCoreSDK.SetSDKOptionString(135, message);
    }

    /**
     * 初始化将日志信息存储到sdcard下缓存目录
     */
    public static void setLogSavePath(Context context) {
        // Must run before logging for entries to reach the cache directory; the resulting path
        // ends in "/EvsaVel".
        LOG_SAVE_CACHE_PATH = BRFileUtils.getDiskCacheDir(context) + DIRPATH;
    }

    /**
     * 将日志信息固化到sdcard 缓存目录
     */
    public static void setSDKLogPath(Context context)
    {
        // This is the same path that setLogSavePath builds. It is given to both EvsaVelSDK and the
        // core option, and the core's return code is only logged.
        String logSavePath = BRFileUtils.getDiskCacheDir(context) + DIRPATH;
        EvsaVelSDK.setLogPath(logSavePath);
        int nRet = EvsaVelCoreSDK.SetSDKOptionString(220, logSavePath);//设置SDK日志路径
        BRLogUtils.d("setSDKLogPath", "success:"+nRet);
    }
}
