/*
 * Formats durations and the current clock time as zero-padded strings.
 */
package com.soltetra.evsavel.videobanksdk.common.basicutils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具类
 */
public class BRTimeUtils {

    /**
     * Seconds as "mm:ss"; an hour or more as "hh:mm:ss".
     */
    public static String formatTime(int seconds) {
        // For example, 3725 s is 1 h, 125 s left gives 2 min, and 5 s remain, so the result is
        // "01:02:05"; 125 s gives "02:05".
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    public static String getCurrentTimeForHH() {
        // 24-hour time in the default time zone.
        return new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
    }
}
