package cn.lansatec.util;

/**
 * Stand-in for the vendor's native face-liveness SDK (cn.lansatec, not served by any registry): reads numbers out of the maps the native calls return.
 */
public class CwUtils {

    public static int getIntVal(Object value, int def) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? def : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static float getFloatVal(Object value, float def) {
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        try {
            return value == null ? def : Float.parseFloat(value.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static long getLongVal(Object value, long def) {
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        try {
            return value == null ? def : Long.parseLong(value.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
