package com.soltetra.evsavel.main;

import android.os.Build;

/** Process-wide values shared by the SDK classes. */
public class EvsaVelGlobal {

    /** Device and OS description written at the top of the SDK log. */
    public static String systemInfo = "Model: " + Build.MANUFACTURER + " " + Build.MODEL
            + ", Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
}
