/*
 * Writes SDK log lines, each prefixed with the short class name and method of the code that called
 * info, debug or error. Nothing is written until enable(true); release turns logging off and
 * restores the default config, which prints to logcat only. File output also needs a file name set
 * on LogConfig, and each line is appended by opening the file, writing and closing it again.
 */
package com.soltetra.evsavel.main;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The SDK's log: each line is tagged with the calling class and method, and goes to logcat and/or
 * the log file as configured by sdkInit.
 */
public class EvsaVelJournal {

    private static final String TAG = "EvsaVelSDK";
    private static boolean enabled;
    private static LogConfig config = new LogConfig();

    public static class LogConfig {
        public boolean isLog2Console = true;
        public boolean isLog2File = false;
        /**
         * Static, so it belongs to the class rather than to a config object: initConfig and
         * release leave it unchanged.
         */
        public static String logFileName;
    }

    public static void enable(boolean enable) {
        enabled = enable;
    }

    public static void initConfig(LogConfig logConfig) {
        config = logConfig == null ? new LogConfig() : logConfig;
    }

    public static void release() {
        enabled = false;
        config = new LogConfig();
    }

    public static void info(String msg) {
        write(Log.INFO, "I", msg);
    }

    public static void debug(String msg) {
        write(Log.DEBUG, "D", msg);
    }

    public static void error(String msg) {
        write(Log.ERROR, "E", msg);
    }

    private static void write(int priority, String level, String msg) {
        if (!enabled) {
            return;
        }
        // [0] getStackTrace, [1] write, [2] info/debug/error, [3] the caller
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        // The package is cut off at the last dot, so com.soltetra.evsavel.login.EvsaVelLogin
        // calling disconnect gives EvsaVelLogin.disconnect; with too short a stack the line starts
        // with just ": ".
        String where = stack.length > 3
                ? stack[3].getClassName().substring(stack[3].getClassName().lastIndexOf('.') + 1)
                + "." + stack[3].getMethodName() : "";
        String line = where + ": " + msg;
        if (config.isLog2Console) {
            Log.println(priority, TAG, line);
        }
        if (config.isLog2File && LogConfig.logFileName != null) {
            String stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            synchronized (EvsaVelJournal.class) {
                try (FileWriter writer = new FileWriter(LogConfig.logFileName, true)) {
                    writer.write(stamp + " " + level + " " + line + "\n");
                } catch (IOException ignored) {
                    // the log file is optional; logcat still has the line
                }
            }
        }
    }
}
