/*
 * Tells the phone maker by comparing Build.MANUFACTURER or Build.BRAND with a list of names,
 * ignoring case. Each isXxxRom call covers one family of brands.
 */
package com.soltetra.evsavel.videobanksdk.business.floatwindow.basefloat;

import android.os.Build;

/**
 * describe：判断手机厂商的系统
 */
public class RomUtils {

    /**
     * Returns true at the first name that equals either field, so a device whose BRAND is "realme"
     * matches isOppoRom even if its manufacturer differs.
     */
    private static boolean isManufacturer(String... names) {
        for (String name : names) {
            if (name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isVivoRom() {
        return isManufacturer("vivo");
    }

    public static boolean isOppoRom() {
        return isManufacturer("oppo", "realme", "oneplus");
    }

    public static boolean isMeizuRom() {
        return isManufacturer("meizu");
    }

    public static boolean isMiuiRom() {
        return isManufacturer("xiaomi", "redmi");
    }
}
