/*
 * Builds a non-cancelable AlertDialog from permission_dialog_layout with a centre message and up
 * to two buttons. It keeps the last built dialog so that dismiss can close it.
 */
package com.soltetra.evsavel.videobanksdk.common.permission;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.soltetra.evsavel.videobanksdk.R;

/**
 * 系统权限弹框
 */

public class PermissionDialog {

    private AlertDialog mDialog;

    /**
     * Returns the dialog without showing it, so callers chain show(). Each call builds a new
     * dialog and overwrites mDialog, so dismiss only reaches the latest one.
     */
    public AlertDialog permissionDialog(Context context,
                                String centerStr, String cancelStr, View.OnClickListener cancelListener,
                                String sureStr, View.OnClickListener sureListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Dialog);
        View view;
        view = View.inflate(context, R.layout.permission_dialog_layout, null);
        builder.setView(view);
        mDialog = builder.create();
        // Together with setCanceledOnTouchOutside(false) below, this stops back presses and
        // outside taps from closing the dialog; only the button listeners can close it.
        mDialog.setCancelable(false);
        mDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);// 将原始背景去掉
        mDialog.setCanceledOnTouchOutside(false);//防止触摸其他区域 Dialog 消失

        // 中间内容
        TextView centerInfo = (TextView) view.findViewById(R.id.dialog_center_info);
        centerInfo.setText(centerStr);
        //取消
        Button CancleButton = (Button) view.findViewById(R.id.CancleButton);
        CancleButton.setText(cancelStr);
        CancleButton.setOnClickListener(cancelListener);
        // A null listener hides its button, so passing null for one pair gives a single-button
        // dialog.
        if(cancelListener == null){
            CancleButton.setVisibility(View.GONE);
        }
        //确定
        Button SureButton = (Button) view.findViewById(R.id.SureButton);
        SureButton.setText(sureStr);
        SureButton.setOnClickListener(sureListener);
        if(sureListener == null){
            SureButton.setVisibility(View.GONE);
        }
        return mDialog;
    }


    public void dismiss() {
        // Before permissionDialog has run, mDialog is null and this does nothing.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

}
