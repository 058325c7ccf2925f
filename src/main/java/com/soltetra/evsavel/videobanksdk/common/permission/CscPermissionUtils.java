/*
 * Runtime permission helpers built on utilcode's PermissionUtils, reporting results through
 * IPermissionWarning. The short form of requestPermission checks and requests in one step, mapping
 * a grant to onFinished and a denial to onCanceled. The long form first explains the request in a
 * PermissionDialog and requests only after the user confirms. On denial it offers a second dialog
 * that either cancels or opens the app's system settings page. When the permissions are already
 * granted, neither form shows a dialog before reporting onFinished.
 */
package com.soltetra.evsavel.videobanksdk.common.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.soltetra.evsavel.videobanksdk.R;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRLogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

/**
 * 隐私权限框架
 * <p>
 * 权限有通过无通过只做回调。不做额外处理。
 */

public class CscPermissionUtils {

    /**
     * check permission or give user request callBack
     *
     * @param context   context
     * @param callback   iPermissionWarning interface callback
     * @param perms     request request permissions
     */
    public static void requestPermission(Context context,
                                         final IPermissionWarning callback, String... perms) {

        // Checking first lets an already granted set finish synchronously, inside this call,
        // without a system prompt.
        boolean hasPermission = PermissionUtils.isGranted(perms);
        BRLogUtils.log("hasPermission = " + hasPermission);
        android.util.Log.e("evsavel", "hasPermission = " + hasPermission);

        if (hasPermission) {
            callback.onFinished();
        } else {
            PermissionUtils permissionUtils = PermissionUtils.permission(perms);

            // The callback is registered before request below so that the result has somewhere to
            // go.
            permissionUtils.callback(new PermissionUtils.SimpleCallback() {

                @Override
                public void onDenied() {
                    BRLogUtils.log("permission onDenied");
                    android.util.Log.e("evsavel", "permission onDenied");
                    // A result that is not a full grant gives the caller onCanceled, with no
                    // further dialog on this path.
                    callback.onCanceled();
                }

                @Override
                public void onGranted() {
                    BRLogUtils.log("permission onGranted");
                    android.util.Log.e("evsavel", "permission onGranted");
                    callback.onFinished();
                }
            });

            permissionUtils.request();
        }
    }

    //跳转系统权限页
    private static void goToSet(Context context) {
        Intent intent = new Intent();
        // Every version opens the app details page, where the permission can be granted, through a
        // package: URI.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity, such
            // as an application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // The package URI, built from this app's own package name, selects which app's details
            // page opens.
            intent.setData(android.net.Uri.fromParts("package", context.getPackageName(), null));
        }  else {
            intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(android.net.Uri.fromParts("package", context.getPackageName(), null));
        }
        context.startActivity(intent);
    }

    /**
     * @param context         context
     * @param warningTxt   warning text
     * @param deniedWarningTxt deny permission warning text
     * @param callback   IPermissionWarning interface callback
     * @param permissions    request permissions
     */

    public static void requestPermission(final Context context,
                                         String warningTxt, final String deniedWarningTxt, final IPermissionWarning callback, final String... permissions) {
        // The inner IPermissionWarning joins the explanation dialog to the actual request; its
        // onFinished runs when the user confirms, or at once when the permissions are already
        // granted.
        showPermissionWarning(context, warningTxt, new IPermissionWarning() {

            @Override
            public void onFinished() {
                PermissionUtils permissionUtils = PermissionUtils.permission(permissions);

                permissionUtils.callback(new PermissionUtils.SimpleCallback() {

                    @Override
                    public void onDenied() {
                        // A denial does not reach callback directly; the settings dialog decides
                        // between onCanceled and sending the user to settings.
                        showPermissionSetDialog(context, deniedWarningTxt, callback);
                    }

                    @Override
                    public void onGranted() {
                        callback.onFinished();
                    }
                });

                permissionUtils.request();

            }

            // showPermissionWarning only ever calls onFinished, so this method is not reached from
            // it.
            @Override
            public void onCanceled() {

            }
        }, permissions);
    }

    //显示跳转系统权限页设置提示框
    private static void showPermissionSetDialog(
            final Context context, String deniedWarningTxt, final IPermissionWarning callback) {
        final PermissionDialog permissionDialog = new PermissionDialog();
        permissionDialog.permissionDialog(context, deniedWarningTxt,
                context.getResources().getString(R.string.permissions_cancel_btn),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each click handler is bracketed by NBSActionInstrumentation enter and
                        // exit calls; new work belongs between them.
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        permissionDialog.dismiss();
                        // Cancel dismisses and reports onCanceled, while the settings button below
                        // dismisses without calling the callback, so the caller hears nothing from
                        // that path.
                        callback.onCanceled();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                },
                context.getResources().getString(R.string.permissions_open_settings_btn),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        goToSet(context);
                        permissionDialog.dismiss();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                })
                .show();
    }

    //显示权限说明提示框
    private static void showPermissionWarning(Context context,
                                              String warningTxt, final IPermissionWarning iPermissionWarning, String... perms) {
        // Already granted permissions skip the explanation and go straight to onFinished, which in
        // the long form still goes through permissionUtils.request.
        if (PermissionUtils.isGranted(perms)) {
            iPermissionWarning.onFinished();
        } else {
            final PermissionDialog permissionDialog = new PermissionDialog();
            // The null text and listener hide the cancel button, and the dialog is not cancelable,
            // so the positive button is the only way onward.
            permissionDialog.permissionDialog(context, warningTxt,
                    null, null,
                    context.getResources().getString(R.string.permissions_positive_btn),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            permissionDialog.dismiss();
                            iPermissionWarning.onFinished();
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    })
                    .show();
        }
    }

}
