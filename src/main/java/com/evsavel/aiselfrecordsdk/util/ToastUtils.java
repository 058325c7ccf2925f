/*
 * Shows short toasts centred on the screen through one shared instance that holds no state, so any
 * caller can use getInstance freely.
 */
package com.evsavel.aiselfrecordsdk.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {

    private static final ToastUtils INSTANCE = new ToastUtils();

    public static ToastUtils getInstance() {
        return INSTANCE;
    }

    public void showCenterToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // Gravity.CENTER with zero x and y offsets puts the toast in the middle of the screen
        // instead of its usual place near the bottom.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
