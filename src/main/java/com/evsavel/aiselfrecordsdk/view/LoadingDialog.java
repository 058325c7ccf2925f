/*
 * Holds one process-wide loading dialog behind a lazily created singleton. showDialog builds the
 * Dialog on first use and inflates fresh content on every call. destroy dismisses the dialog and
 * clears the singleton, so the next getInstance starts over.
 */
package com.evsavel.aiselfrecordsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evsavel.aiselfrecordsdk.R;
import com.evsavel.aiselfrecordsdk.util.business.StringUtil;

public class LoadingDialog {

    private Dialog mDialog;
    private TextView mTipTextView;


    private static LoadingDialog mInstance;

    public synchronized static LoadingDialog getInstance() {
        if (mInstance == null) {
            mInstance = new LoadingDialog();
        }

        return mInstance;
    }

    public void destroy() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
            }
            mDialog = null;
        }

        if (mInstance != null)
            mInstance = null;
    }

    public TextView getLoadingTipTextView() {
        return mTipTextView;
    }

    public void showDialog(Context context, String message) {
        showDialog(context, message, true);
    }

    public void showDialog(Context context, String message, boolean cancel) {
        // The Dialog, its context and its cancelable flag are fixed by the first call; later
        // contexts and cancel values are ignored until destroy.
        if (mDialog == null) {
            mDialog = new Dialog(context, R.style.aiselfrecord_roundDialogStyle);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(cancel);
        }

        if (mDialog.isShowing()) {
            mDialog.cancel();
        }

        View contentView = LayoutInflater.from(context).inflate(R.layout.aiselfrecord_view_round_dialog, null);
        mTipTextView = (TextView) contentView.findViewById(R.id.tip_view);
        // A null or empty message hides the tip line instead of showing blank text.
        if (!StringUtil.isNullOrEmpty(message)) {
            mTipTextView.setText(message);
        } else {
            mTipTextView.setVisibility(View.GONE);
        }

        mDialog.setContentView(contentView);
        mDialog.show();
    }

}
