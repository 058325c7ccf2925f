package com.evsavel.common.util;

public class ValueCheckUtil {

    /** The number in the text, or the default when it is empty or not a number. */
    public static int string2int(String value, int defaultValue) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return defaultValue;
        }
    }
}
