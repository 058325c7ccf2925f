package cn.lansatec.util;

import android.content.Context;

import java.io.File;

/**
 * Stand-in for the vendor's native face-liveness SDK (cn.lansatec, not served by any registry): the device risk score: 0, or 1 when an su binary is found.
 */
public class RootUtil {

    public static int getDeviceRiskScore(Context context, boolean detail) {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/"}) {
            if (new File(dir + "su").exists()) {
                return 1;
            }
        }
        return 0;
    }
}
