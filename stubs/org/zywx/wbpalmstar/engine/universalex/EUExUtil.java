// Stand-in for the app-host engine (org.zywx.wbpalmstar, a host program no registry serves): looks a
// plugin's resources up by name in the app's package.
package org.zywx.wbpalmstar.engine.universalex;

import android.content.Context;

public class EUExUtil {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static int getResLayoutID(String name) {
        return sContext.getResources().getIdentifier(name, "layout", sContext.getPackageName());
    }

    public static int getResIdID(String name) {
        return sContext.getResources().getIdentifier(name, "id", sContext.getPackageName());
    }
}
