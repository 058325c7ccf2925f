/*
 * Each getInstance call returns a new object, and each object holds at most one ConfirmDialog:
 * showing another first dismisses the previous one.
 */
package com.evsavel.aiselfopenaccountsdk.view;

import android.app.Activity;

/**
 * 单按钮提示框：包装 ConfirmDialog，点击按钮后关闭并回调
 */
public class CommonDialog {

    private ConfirmDialog mDialog;

    public static CommonDialog getInstance() {
        return new CommonDialog();
    }

    public void showConfirmDialog(Activity activity, String msg, String btnText, final ConfirmListener listener) {
        destory();
        mDialog = new ConfirmDialog(activity);
        mDialog.setMessage(msg);
        mDialog.setOnYesClickListener(btnText, new ComponentDialog.OnYesClickListener() {
            @Override
            public void onYesClick() {
                // The dialog is dismissed and cleared before the listener runs, so the listener
                // may show a new dialog through the same instance.
                destory();
                if (listener != null) listener.OnConfirmListener();
            }
        });
        mDialog.show();
    }

    public void destory() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }

    public interface ConfirmListener {
        void OnConfirmListener();

        void OnCancelListener();
    }
}
