/*
 * Runs the runtime permission flow through one shared singleton and one callback.
 * requestPermission either reports all permissions granted at once or asks the system; the host
 * Activity must forward its onRequestPermissionsResult here so the answer reaches the callback.
 * showGoSettingDialog sends the user to the app's settings page.
 */
package com.evsavel.aiselfopenaccountsdk.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 运行时权限：已全部授予时直接回调，否则向系统申请并分发结果
 */
public class PermissionsUtils {

    private static final int REQUEST_CODE = 10086;
    private static final PermissionsUtils INSTANCE = new PermissionsUtils();
    /**
     * Only one callback is held; setting a new one replaces the previous caller's.
     */
    private PermissionCallback mCallback;

    public static PermissionsUtils getInstance() {
        return INSTANCE;
    }

    public void setPermissionCallback(PermissionCallback callback) {
        mCallback = callback;
    }

    public void requestPermission(Activity activity, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= 23 && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // Below API 23 permissions are granted at install, so every permission counts as granted.
        // When some are missing, the whole array is requested again, not just the missing ones.
        if (denied.isEmpty() || Build.VERSION.SDK_INT < 23) {
            if (mCallback != null) mCallback.onPermissionsGranted(REQUEST_CODE, Arrays.asList(permissions));
        } else {
            activity.requestPermissions(permissions, REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results with another request code, or with no callback set, are ignored.
        if (requestCode != REQUEST_CODE || mCallback == null) return;
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        // Grants and denials are split pairwise; a single denial sends only the denied list to
        // onPermissionsDenied, while an empty result array leaves both lists empty and reports an
        // empty grant.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        if (denied.isEmpty()) {
            mCallback.onPermissionsGranted(requestCode, granted);
        } else {
            mCallback.onPermissionsDenied(requestCode, denied);
        }
    }

    /**
     * 提示用户去系统设置中打开权限
     */
    public AlertDialog showGoSettingDialog(final Activity activity) {
        return new AlertDialog.Builder(activity)
                .setMessage("需要相机、麦克风和存储权限，请在设置中开启")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)));
                    }
                })
                .show();
    }

    public interface PermissionCallback {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }
}
