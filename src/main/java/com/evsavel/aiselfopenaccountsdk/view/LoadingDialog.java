/*
 * Lazily created singleton that manages one loading Dialog. showDialog reuses that dialog,
 * cancelling it if showing, and gives it freshly inflated content on each call. destory dismisses
 * and drops both the dialog and the singleton, so the next getInstance builds a new one.
 */
package com.evsavel.aiselfopenaccountsdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evsavel.aiselfopenaccountsdk.R;
import com.evsavel.aiselfopenaccountsdk.util.business.StringUtil;

public class LoadingDialog {
  private Dialog mDialog;

  private volatile static LoadingDialog mInstance;

  /**
   * Double-checked locking: volatile on mInstance makes the published instance visible to other
   * threads.
   */
  public static LoadingDialog getInstance() {
    if (mInstance == null) {
      synchronized (LoadingDialog.class) {
        if (mInstance == null)
          mInstance = new LoadingDialog();
      }
    }
    return mInstance;
  }


  public void destory() {

    if (mDialog != null) {
      if (mDialog.isShowing()) {
        mDialog.dismiss();
      }
      mDialog = null;
    }
    if (mInstance != null) {
      mInstance = null;
    }
  }

  private TextView mTipTextView;

  public TextView getLoadingTipTextView() {
    return mTipTextView;
  }

  public void showDialog(Context context, String message) {
    showDialog(context, message, true);
  }

  public void showDialog(Context context, String message, boolean backCancelable) {
    // The dialog is built once, with the first context and first backCancelable. Later flags are
    // ignored until destory clears it.
    if (mDialog == null) {
      mDialog = new Dialog(context, R.style.aiselfopenaccount_roundDialogStyle);
      mDialog.setCanceledOnTouchOutside(false);
      mDialog.setCancelable(backCancelable);
    }
    if (mDialog.isShowing()) {
      mDialog.cancel();
    }
    // A new tip view is inflated on every call, so getLoadingTipTextView returns the latest one.
    View view = LayoutInflater.from(context).inflate(R.layout.aiselfopenaccount_view_round_dialog, null);
    mTipTextView =  view.findViewById(R.id.tip_view);
    // A null or empty message hides the tip instead of showing blank text.
    if (!StringUtil.isNullOrEmpty(message)) {
      mTipTextView.setText(message);
    } else {
      mTipTextView.setVisibility(View.GONE);
    }

    mDialog.setContentView(view);
    mDialog.show();

  }
}
