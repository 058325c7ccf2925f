package com.soltetra.evsavel.videobanksdk.business.imagepicker.utils;

import android.os.SystemClock;

/**
 * 通用工具类
 */
public class CommonUtils {

    private static final long MIN_CLICK_INTERVAL = 500;
    private static long sLastClickTime = -MIN_CLICK_INTERVAL;

    /**
     * True when this click comes within 500 ms of the last accepted one.
     */
    public static boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - sLastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }
}
