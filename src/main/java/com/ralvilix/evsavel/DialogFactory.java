/*
 * Builds the calling dialog, which neither back nor an outside touch can dismiss. Its cancel
 * button is the only way out: it sends a reply with code 100101 for the user id passed as object,
 * closes the dialog, then sends control event 4 for the same user.
 */
package com.ralvilix.evsavel;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import org.zywx.wbpalmstar.engine.universalex.EUExUtil;

public class DialogFactory {
	public static Dialog getCallingDialog(final Context context, Object object) {
		final Dialog mDialog = new Dialog(context);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setCancelable(false);
		// object must be an Integer; any other type throws ClassCastException, and null throws
		// NullPointerException on unboxing.
		final int userId = (Integer) object;
		View view = LayoutInflater.from(context).inflate(EUExUtil.getResLayoutID("uex_evsavel_dialog_calling"), null);
		ImageView buttonCancel = (ImageView) view.findViewById(EUExUtil.getResIdID("btn_cancel"));
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 回复取消呼叫，然后结束呼叫
				BussinessCenter.VideoCallControl(2, userId, 100101, 0, 0, "");
				mDialog.dismiss();
				BussinessCenter.VideoCallControl(4, userId, 0, 0, 0, "");
			}
		});
		mDialog.setContentView(view);
		return mDialog;
	}
}
