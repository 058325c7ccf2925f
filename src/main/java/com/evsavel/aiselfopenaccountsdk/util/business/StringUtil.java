/*
 * Small static string and time helpers; each date method builds a fresh SimpleDateFormat per call,
 * so no formatter instance is shared between threads.
 */
package com.evsavel.aiselfopenaccountsdk.util.business;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 字符串与时间格式工具
 */
public class StringUtil {

    public static boolean isNullOrEmpty(String str) {
        // A string of spaces is not empty here.
        return str == null || str.length() == 0;
    }

    /**
     * 当前时间，如 2023-04-15 16:50:01.123
     */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
    }

    /**
     * 紧凑的当前时间，如 20230415165001，用于文件名和用户名
     */
    public static String getCurrentFormatTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date());
    }

    /**
     * 秒数转为 HH:mm:ss，如 75 -> 00:01:15
     */
    public static String formatHMSTime(int seconds) {
        // Hours are not wrapped at 24: 90061 seconds gives 25:01:01.
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
