/*
 * Static view helpers for SDK screens: creating toasts, filling the title bar views title_text and
 * title_left_img_btn, reading the full display size and toggling full screen.
 */
package com.evsavel.aiselfopenaccountsdk.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evsavel.aiselfopenaccountsdk.R;

/**
 * 界面工具：提示、标题栏、屏幕尺寸与全屏
 */
public class UIAction {

    public static Toast makeToast(Context context, String msg, int duration) {
        // The toast is only created; the caller must call show().
        return Toast.makeText(context, msg, duration);
    }

    public static void setTitle(Activity activity, String title) {
        // Layouts without this title view are left unchanged.
        TextView titleView = activity.findViewById(R.id.title_text);
        if (titleView != null) titleView.setText(title);
    }

    public static void setTitle(Activity activity, int resId) {
        setTitle(activity, activity.getString(resId));
    }

    public static void setTitleBarLeftImgBtn(View root, int imgRes, View.OnClickListener listener) {
        ImageButton button = root.findViewById(R.id.title_left_img_btn);
        if (button == null) return;
        button.setImageResource(imgRes);
        button.setOnClickListener(listener);
        // The button is shown only after its image and listener are set.
        button.setVisibility(View.VISIBLE);
    }

    public static int getScreenRealWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics reports the whole display, including areas taken by system bars, so this
        // can exceed the app window's width.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenRealHeigh(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }

    public static void setFullScreenOn(Window window) {
        // The flag hides the status bar; clearing it brings the bar back.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void setFullScreenOff(Window window) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
