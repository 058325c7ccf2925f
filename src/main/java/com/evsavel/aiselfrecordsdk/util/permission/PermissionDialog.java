/*
 * Builds the non-dismissable prompt dialog used by the permission helpers from a fixed layout with
 * a message and up to two buttons. It keeps the last built dialog so that click handlers can close
 * it through dismiss.
 */
package com.evsavel.aiselfrecordsdk.util.permission;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evsavel.aiselfrecordsdk.R;

public class PermissionDialog {

    private AlertDialog mDialog;

    /**
     * Returns the dialog without showing it, so the caller must call show(). A button is hidden
     * with GONE when its listener is null, whatever text it was given. Each call replaces mDialog,
     * so dismiss afterwards affects only the most recent dialog.
     */
    public AlertDialog permissionDialog(Context context,
                                        String info,
                                        String cancelTxt,
                                        View.OnClickListener cancellistener,
                                        String sureTxt,
                                        View.OnClickListener sureListener){

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Dialog);
        //设置布局
        View dialogView = View.inflate(context, R.layout.permission_dialog_layout, null);
        builder.setView(dialogView);
        mDialog = builder.create();
        // Back-press cancel and outside-touch cancel are both disabled, so the dialog closes only
        // through a button handler calling dismiss.
        mDialog.setCancelable(false);
        // The transparent window background lets the layout's own background shape show instead of
        // the default dialog frame.
        mDialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        mDialog.setCanceledOnTouchOutside(false);

        TextView infoTv = (TextView) dialogView.findViewById(R.id.dialog_center_info);
        infoTv.setText(info);

        Button cancleBtn = (Button) dialogView.findViewById(R.id.CancleButton);
        cancleBtn.setText(cancelTxt);
        cancleBtn.setOnClickListener(cancellistener);
        if(cancellistener == null){
            cancleBtn.setVisibility(View.GONE);
        }

        Button sureBtn = (Button) dialogView.findViewById(R.id.SureButton);
        sureBtn.setText(sureTxt);
        sureBtn.setOnClickListener(sureListener);
        if(sureListener == null){
            sureBtn.setVisibility(View.GONE);
        }

        return mDialog;
    }

    /**
     * Does nothing if permissionDialog has not been called yet.
     */
    public void dismiss(){
        if(mDialog != null){
            mDialog.dismiss();
        }
    }
}
