package cn.lansatec.util;

/**
 * Stand-in for the vendor's native face-liveness SDK (cn.lansatec, not served by any registry): argument checks.
 */
public class Util {

    public static <T> T checkNotNull(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }
}
