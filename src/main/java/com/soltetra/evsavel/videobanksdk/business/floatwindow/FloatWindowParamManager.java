/*
 * Helpers for floating overlay windows. checkPermission tells whether the app may draw over other
 * apps, tryJumpToPermissionPage sends the user to the system page where that is granted, and
 * getFloatLayoutParam builds the WindowManager parameters for adding the window. An overlay-type
 * window can only be added after the permission is granted, so the check (and, if needed, the
 * jump) comes before adding a view with these parameters.
 */
package com.soltetra.evsavel.videobanksdk.business.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * describe：悬浮窗权限与窗口参数
 */
public class FloatWindowParamManager {

    public static boolean checkPermission(Context context) {
        // Before Android 6.0 (API 23) the overlay permission is granted at install time, so only
        // newer versions ask Settings.canDrawOverlays.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /**
     * Opens the system page where the user allows this app to draw over other apps.
     */
    public static void tryJumpToPermissionPage(Context context) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets this start from an application or service context, not only from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * An overlay window that never takes focus; a not touchable one also lets touches through.
     */
    public static WindowManager.LayoutParams getFloatLayoutParam(boolean fullScreen, boolean touchAble) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From Android 8.0 an app's overlay must use TYPE_APPLICATION_OVERLAY; older versions use
        // TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        // FLAG_LAYOUT_NO_LIMITS lets the window be placed partly outside the screen bounds.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        if (!touchAble) {
            params.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        // Full screen fills the display; otherwise the window takes the size of its content view.
        params.width = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = fullScreen ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        return params;
    }
}
