/*
 * Identifies the phone maker by comparing a fixed name with Build.MANUFACTURER or Build.BRAND,
 * ignoring case, so a brand of OPPO matches oppo.
 */
package com.evsavel.aiselfopenaccountsdk.util;

import android.os.Build;

/**
 * 按厂商判断手机系统
 */
public class RomUtils {

    public static boolean isVivoRom() {
        return is("vivo");
    }

    public static boolean isOppoRom() {
        return is("oppo");
    }

    public static boolean isMeizuRom() {
        return is("meizu");
    }

    public static boolean isMiuiRom() {
        return is("xiaomi");
    }

    private static boolean is(String maker) {
        return maker.equalsIgnoreCase(Build.MANUFACTURER) || maker.equalsIgnoreCase(Build.BRAND);
    }
}
