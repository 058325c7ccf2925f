/*
 * Requests runtime permissions and sends the results to one callback held by the shared instance.
 * requestPermission either reports granted at once or asks the system. The activity must forward
 * its onRequestPermissionsResult here for the callback to hear the outcome. Because the callback
 * is a single field, the last setPermissionCallback replaces any earlier one for every caller.
 */
package com.evsavel.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.evsavel.aiselfrecordsdk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permission requests with their results handed to one callback.
 */
public class PermissionsUtils {

    /**
     * Every request uses this code, and returned results are handled without checking it.
     */
    public static final int REQUEST_CODE = 1001;

    private static final PermissionsUtils INSTANCE = new PermissionsUtils();
    private PermissionCallback mPermissionCallback;

    public interface PermissionCallback {
        void onPermissionsGranted(int requestCode, List<String> permissions);

        void onPermissionsDenied(int requestCode, List<String> permissions);

        void onPermissionsCancel();
    }

    public static PermissionsUtils getInstance() {
        return INSTANCE;
    }

    public void setPermissionCallback(PermissionCallback callback) {
        mPermissionCallback = callback;
    }

    public boolean hasPermissions(Activity activity, String[] permissions) {
        // Below Android 6.0 permissions are granted at install, so this reports true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;
        // An empty array passes the loop and counts as all held.
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    /** Asks for the permissions; when all are held already the callback hears at once. */
    public void requestPermission(Activity activity, String[] permissions) {
        if (hasPermissions(activity, permissions)) {
            if (mPermissionCallback != null) {
                // The list is a fresh copy, so the callback can change it without affecting the
                // caller's array.
                mPermissionCallback.onPermissionsGranted(REQUEST_CODE, new ArrayList<>(Arrays.asList(permissions)));
            }
            return;
        }
        // Needs API 23; on older versions hasPermissions has already returned true, so this line
        // is not reached there.
        activity.requestPermissions(permissions, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Without a callback the results are dropped.
        if (mPermissionCallback == null) return;
        // An interrupted request comes back with no results.
        if (grantResults == null || grantResults.length == 0) {
            mPermissionCallback.onPermissionsCancel();
            return;
        }
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Results pair with permission names by index.
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        // A single denial makes the result denied, and only the denied names are passed; the
        // granted ones are not reported in that case.
        if (denied.isEmpty()) {
            mPermissionCallback.onPermissionsGranted(requestCode, granted);
        } else {
            mPermissionCallback.onPermissionsDenied(requestCode, denied);
        }
    }

    /** A dialog that opens the app's settings page, or cancels. */
    public AlertDialog showGoSettingDialog(final Activity activity) {
        // The dialog is shown before it is returned, so the caller can dismiss it. It is not
        // cancelable, so the user must pick a button.
        return new AlertDialog.Builder(activity)
                .setMessage("请在设置中开启相机、麦克风和存储权限")
                .setCancelable(false)
                .setPositiveButton(R.string.permissions_open_settings_btn, (dialog, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null))))
                .setNegativeButton(R.string.permissions_cancel_btn, (dialog, which) -> {
                    // Cancel reports onPermissionsCancel; the settings button reports nothing, so
                    // no callback fires when the user comes back from settings.
                    if (mPermissionCallback != null) mPermissionCallback.onPermissionsCancel();
                })
                .show();
    }
}
