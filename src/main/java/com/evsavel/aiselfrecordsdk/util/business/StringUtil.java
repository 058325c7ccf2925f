package com.evsavel.aiselfrecordsdk.util.business;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class StringUtil {

    /** The end date of an ID card that never expires. */
    private static final String LONG_TIME = "长期";

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    public static String getNotNullString(String s) {
        return s == null ? "" : s;
    }

    /** Both strings set and equal. */
    public static boolean equalsNotNull(String a, String b) {
        return a != null && b != null && a.equals(b);
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Time for logs and trade records, e.g. 2024-01-31 23:59:59.123. */
    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
    }

    /** Compact time stamp used in file names, e.g. 20240131235959. */
    public static String getCurrentFormatTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    /** Seconds as mm:ss, or HH:mm:ss from one hour on. */
    public static String formatTime(int seconds) {
        int h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format(Locale.US, "%02d:%02d:%02d", h, m, s) : String.format(Locale.US, "%02d:%02d", m, s);
    }

    /** An OCR date such as 20200131 or 2020.01.31 as 2020-01-31; other text (长期) stays. */
    public static String formatDate(String date) {
        String digits = date.replaceAll("[^0-9]", "");
        if (digits.length() != 8) return date;
        return digits.substring(0, 4) + "-" + digits.substring(4, 6) + "-" + digits.substring(6);
    }

    /** Compares two dates: 1 when the first is later, 2 when they are the same day, 3 when it is earlier. */
    public static int getTimeCompareSize(String first, String second) {
        if (LONG_TIME.equals(second)) return LONG_TIME.equals(first) ? 2 : 3;
        if (LONG_TIME.equals(first)) return 1;
        Date a = parse(first), b = parse(second);
        if (a == null || b == null) return 0;
        int c = a.compareTo(b);
        return c > 0 ? 1 : c == 0 ? 2 : 3;
    }

    /** True when the date is today or later (or never expires). */
    public static boolean compareDateWithToday(String date) {
        if (LONG_TIME.equals(date)) return true;
        Date d = parse(date);
        if (d == null) return false;
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return !d.before(today.getTime());
    }

    private static Date parse(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }
}
