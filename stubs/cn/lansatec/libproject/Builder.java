package cn.lansatec.libproject;

import android.content.Context;

/**
 * Stand-in for the vendor's native face-liveness SDK (cn.lansatec, not served by any registry): reports the server's verdict to the liveness screen, which then closes.
 */
public class Builder {
    /** The last verdict: 1 passed, 2 no data, 713 network error, else the server's code. */
    public static int lastFaceResult;

    public static void setFaceResult(Context context, int result) {
        lastFaceResult = result;
        if (LiveStartActivity.showing != null) {
            LiveStartActivity.showing.finish();
        }
    }
}
