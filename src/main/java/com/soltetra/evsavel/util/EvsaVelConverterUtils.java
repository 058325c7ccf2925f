package com.soltetra.evsavel.util;

/** Number conversions and log shortening used across the SDK. */
public class EvsaVelConverterUtils {

    /** Log texts longer than this are cut unless printAll is set. */
    private static final int MAX_LOG_LENGTH = 2048;

    /** Parses a decimal id; text that is no number gives -1. */
    public static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public static int toInt(int value) {
        return value;
    }

    /** A number, or text holding one, as float; anything else gives 0. */
    public static float toFloat(Object value) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        try {
            return Float.parseFloat(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /** The text for the log: whole when printAll, otherwise cut to its head with its length noted. */
    public static String handleLogPrint(boolean printAll, String text) {
        if (printAll || text == null || text.length() <= MAX_LOG_LENGTH) {
            return text;
        }
        return text.substring(0, MAX_LOG_LENGTH) + "...(" + text.length() + " chars)";
    }
}
