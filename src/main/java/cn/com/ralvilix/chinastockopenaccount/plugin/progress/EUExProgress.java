/*
 * Shows and hides a single loading dialog for page script through show() and dismiss(), keeping
 * the helper of the last shown dialog in mProcessDialog so later calls reach it. Cancelling that
 * dialog closes it and finishes the hosting Activity.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.progress;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;

import widget.LoadingDialogHelper;

public class EUExProgress extends Plugin implements DialogInterface.OnCancelListener {
    private LoadingDialogHelper mProcessDialog;

    public EUExProgress(Context context, WebView view) {
        super(context, view);
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void show() {
        // While a dialog is already on screen it is kept, so dismiss() always reaches it.
        if (mProcessDialog != null && mProcessDialog.dialog != null
                && mProcessDialog.dialog.isShowing()) {
            return;
        }
        LoadingDialogHelper helper = new LoadingDialogHelper(mContext);
        helper.init();
        helper.setMessage("加载中，请稍后...");
        Dialog dialog = helper.dialog;
        // The cancel listener is attached before show(), so a cancel at any moment reaches
        // onCancel.
        dialog.setOnCancelListener(this);
        helper.style = 2;
        helper.dimAmount = 0.5F;
        if (!helper.isShowing()) {
            dialog.show();
        }
        mProcessDialog = helper;
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void dismiss() {
        // Dismissal needs both the helper and its Dialog to report showing; otherwise the call
        // does nothing.
        if (mProcessDialog != null && mProcessDialog.isShowing()) {
            Dialog dialog = mProcessDialog.dialog;
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public boolean isShow() {
        return mProcessDialog != null && mProcessDialog.isShowing();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // mContext must be an Activity, or the cast throws ClassCastException.
        dialog.dismiss();
        ((Activity) mContext).finish();
    }

}
