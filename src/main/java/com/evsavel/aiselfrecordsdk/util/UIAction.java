/*
 * Static helpers for activity screens: filling the title bar views looked up by id, turning the
 * window's fullscreen flag on or off, and reading the physical display size. The title helpers
 * search the given activity or root view and do nothing when the layout lacks those views. Both
 * size getters go through realMetrics, so they measure the whole display rather than the app
 * window.
 */
package com.evsavel.aiselfrecordsdk.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evsavel.aiselfrecordsdk.R;

public class UIAction {

    public static Toast makeToast(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static void setTitle(Activity activity, String title) {
        TextView titleView = activity.findViewById(R.id.title_text);
        // A layout without the title view is allowed; the call is then a no-op instead of a
        // NullPointerException.
        if (titleView != null) titleView.setText(title);
    }

    public static void setTitle(Activity activity, int titleRes) {
        // The resource id is resolved to text here, so both overloads end in the same null-checked
        // path.
        setTitle(activity, activity.getString(titleRes));
    }

    public static void setTitleBarLeftImgBtn(View root, int imageRes, View.OnClickListener listener) {
        ImageButton button = root.findViewById(R.id.title_left_img_btn);
        // A root without this button is left untouched, so the helper is safe to call on screens
        // whose title bar has no left button.
        if (button == null) return;
        button.setImageResource(imageRes);
        button.setOnClickListener(listener);
        // The button is made visible only after its icon and listener are set, so it never shows
        // without a handler.
        button.setVisibility(View.VISIBLE);
    }

    public static int getScreenRealWidth(Activity activity) {
        return realMetrics(activity).widthPixels;
    }

    public static int getScreenRealHeigh(Activity activity) {
        return realMetrics(activity).heightPixels;
    }

    public static void setFullScreenOn(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void setFullScreenOff(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private static DisplayMetrics realMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics includes system areas such as the status and navigation bars, so the
        // width and height can exceed the app window's usable size.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics;
    }
}
