/*
 * Keeps one shared loading dialog behind a lazily created singleton. showDialog builds the dialog
 * on first use, puts a freshly inflated tip view into it on every call, and shows it. destroy
 * dismisses the dialog and drops both the dialog and the singleton, so the next getInstance starts
 * over. The dialog holds the Context from its first showDialog call until destroy runs.
 */
package com.soltetra.evsavel.videobanksdk.common.dialog.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.soltetra.evsavel.videobanksdk.R;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRStringUtils;
import com.soltetra.evsavel.videobanksdk.common.dialog.BRBaseDialog;

/**
 * loading Dialog
 */
public class BRLoadingDialog {
    private Dialog mDialog;
    private static BRLoadingDialog mInstance;
    private TextView mLoadingTextView;
    /**
     * synchronized so two threads calling at once cannot each create an instance.
     */
    public static synchronized BRLoadingDialog getInstance() {
        if (mInstance == null) {
            mInstance = new BRLoadingDialog();
        }
        return mInstance;
    }

    /**
     * destroy
     */
    public void destroy() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            // Clearing the field makes the next showDialog build a new dialog with the context and
            // cancelable flag it is given.
            mDialog = null;
        }
        if (mInstance != null) {
            mInstance = null;
        }
    }

    /**
     * get LoadingTextView
     */
    public TextView getLoadingTextView() {
        return mLoadingTextView;
    }

    /**
     * showDialog
     */
    public void showDialog(Context context,String tip) {
        showDialog(context,tip,true,true);
    }

    /**
     * showDialog
     */
    public void showDialog(Context context,String tip,boolean cancelable) {
        showDialog(context,tip,cancelable,true);
    }

    /**
     * showDialog
     */
    public void showDialog(Context context,String tip,boolean cancelable,boolean dimBackground) {
        // The cancelable flag only takes effect here, at creation; a later call with a different
        // value keeps the first one until destroy.
        if(mDialog == null){
            mDialog = new BRBaseDialog(context, R.style.sdk_loading_dialog_style);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(cancelable);
        }
        if (mDialog.isShowing()) {
            mDialog.cancel();
        }
        // A zero dim amount stays on the reused window, so a later call with dimBackground true
        // still shows no dim until destroy.
        if(!dimBackground){
            try {
                Window window = mDialog.getWindow();
                if(window != null) {
                    window.setDimAmount(0);
                }
            } catch (Exception e) {
                android.util.Log.d("showDialog", e.toString());
            }
        }
        View view = LayoutInflater.from(context).inflate(R.layout.br_view_loading_dialog, null);
        // mLoadingTextView is replaced on each call, so getLoadingTextView returns the view in the
        // latest content, or null before the first showDialog.
        mLoadingTextView = view.findViewById(R.id.sdk_loading_tip_view);
        // A null or empty tip hides the text view rather than leaving a blank line.
        if (!BRStringUtils.isNullOrEmpty(tip)) {
            mLoadingTextView.setText(tip);
        }else{
            mLoadingTextView.setVisibility(View.GONE);
        }
        mDialog.setContentView(view);
        mDialog.show();

    }
}
