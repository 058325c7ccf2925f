/*
 * Runtime permission helpers built on the utilcode PermissionUtils, reporting the outcome through
 * IPermissionWarning. The short form checks the permissions and requests them only if missing. The
 * long form runs as a chain: showPermissionWarning shows an explanation dialog, its confirm button
 * triggers the system request, and a denial opens a second dialog that offers either cancelling or
 * jumping to the app's settings page. Both dialogs come from PermissionDialog, whose buttons hide
 * when given a null listener. Each click handler is wrapped in NBSActionInstrumentation enter/exit
 * calls.
 */
package com.evsavel.aiselfrecordsdk.util.permission;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.evsavel.aiselfrecordsdk.R;
import com.evsavel.common.util.SDKLogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class CscPermissionUtils {

    /**
     * If every permission is already granted, onFinished runs synchronously before this method
     * returns. Otherwise the request is asynchronous: a grant calls onFinished and a denial calls
     * onCanceled. No dialog is shown on either path. iPermissionWarning must not be null, because
     * it is called unconditionally.
     */
    public  static void requestPermission(Context context, IPermissionWarning iPermissionWarning, String... permissions){
        boolean hasPermission =  PermissionUtils.isGranted(permissions);
        SDKLogUtils.log("hasPermission = "+ hasPermission);
        Log.e("evsavel", "hasPermission = "+ hasPermission);
        if(hasPermission){
            iPermissionWarning.onFinished();
        }else{
            PermissionUtils permissionUtils = PermissionUtils.permission(permissions);
            permissionUtils.callback(new PermissionUtils.SimpleCallback(){

                @Override
                public void onGranted() {
                    SDKLogUtils.log("permission onGranted");
                    Log.e("evsavel", "permission onGranted");
                    iPermissionWarning.onFinished();
                }

                @Override
                public void onDenied() {
                    SDKLogUtils.log("permission onDenied");
                    Log.e("evsavel", "permission onDenied");
                    iPermissionWarning.onCanceled();
                }
            });
            permissionUtils.request();
        }
    }


    /**
     * Opens the system app-details settings screen for this package. FLAG_ACTIVITY_NEW_TASK lets
     * the intent start from a non-Activity context. Both SDK branches build the same intent.
     */
    private static void goToSet(Context context) {
        Intent localIntent = new Intent();
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N) {
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else {
            localIntent = new Intent();
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", context.getPackageName(), null));
        }
        context.startActivity(localIntent);
    }

    /**
     * Flow: explanation dialog with showTip, then the system request on confirm, then onFinished
     * on grant or the settings dialog with deniedTip on denial. When the permissions are already
     * granted, showPermissionWarning skips the dialog and calls onFinished straight away, so the
     * request path below still runs.
     */
    public  static void requestPermission(final Context context, String showTip, final String deniedTip, final IPermissionWarning iPermissionWarning, final String... permissions){
        showPermissionWarning(context, showTip, new IPermissionWarning() {
            @Override
            public void onFinished() {
                PermissionUtils permissionUtils = PermissionUtils.permission(permissions);
                permissionUtils.callback(new PermissionUtils.SimpleCallback(){

                    @Override
                    public void onGranted() {
                        iPermissionWarning.onFinished();
                    }

                    @Override
                    public void onDenied() {
                        // In the settings dialog, cancel reports onCanceled to the caller, while
                        // open-settings only leaves the app, so no result is reported for that
                        // choice.
                        showPermissionSetDialog(context, deniedTip, iPermissionWarning);
                    }
                });
                permissionUtils.request();
            }

            @Override
            public void onCanceled() {

            }
        }, permissions);
    }

    /**
     * Two-button dialog; the cancel button ends the flow with onCanceled. The settings button
     * calls goToSet before dismiss, so the settings activity is launched while the dialog is still
     * attached.
     */
    private static void showPermissionSetDialog(final Context context, String tip, final IPermissionWarning iPermissionWarning) {
        PermissionDialog permissionDialog = new PermissionDialog();
        permissionDialog.permissionDialog(context,
                tip,
                context.getResources().getString(R.string.permissions_cancel_btn),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each enter call is paired with onClickEventExit at the end of the
                        // handler; keep new click logic between the pair.
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        permissionDialog.dismiss();
                        iPermissionWarning.onCanceled();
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
                }).show();
    }

    /**
     * The cancel text and listener are null, so PermissionDialog hides that button and the dialog
     * has only the confirm button. Because the dialog is also not cancelable, the user can leave
     * it only by confirming, which calls onFinished.
     */
    private static void showPermissionWarning(final Context context, String tip, final IPermissionWarning iPermissionWarning, String... permissions){
        if(PermissionUtils.isGranted(permissions)){
            iPermissionWarning.onFinished();
        }else{
            PermissionDialog permissionDialog = new PermissionDialog();
            permissionDialog.permissionDialog(context,
                    tip,
                    null,
                   null,
                    context.getResources().getString(R.string.permissions_positive_btn),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            NBSActionInstrumentation.onClickEventEnter(v, this);
                            permissionDialog.dismiss();
                            iPermissionWarning.onFinished();
                            NBSActionInstrumentation.onClickEventExit();
                        }
                    }).show();
        }
    }

}
