package cn.lansatec.libproject;

/**
 * Stand-in for the vendor's native face-liveness SDK (cn.lansatec, not served by any registry): the customer-specific build flavours; this build is none of them.
 */
public class VersionUtil {

    public static boolean isShanDongVersion() {
        return false;
    }

    public static boolean isHuaXiaVersion() {
        return false;
    }

    public static boolean isBOCSVersion() {
        return false;
    }

    public static boolean isFantifraudVersion() {
        return false;
    }
}
