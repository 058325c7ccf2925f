/*
 * Null-safe string checks and a compact time stamp; every method is static and keeps no state, so
 * calls need no order.
 */
package com.evsavel.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtil {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String getNotNullString(String s) {
        return s == null ? "" : s;
    }

    /** Compact time stamp used in record file names, e.g. 20240131235959. */
    public static String getCurrentFormatTime() {
        // A new formatter on each call avoids sharing a SimpleDateFormat across threads, and
        // Locale.US keeps the digits ASCII on any device locale.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }
}
