/*
 * Lets page script in a WebView go back or leave the screen, and reports the hardware back key to
 * that script. Methods marked for script are not called on the UI thread, so they only post a
 * message code to a Handler created with the plugin. The Handler then steps back in WebView
 * history, closes the Activity, or shows an exit confirmation dialog that is kept and reused.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.back;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;

public class EUExBack extends Plugin {

	public EUExBack(Context context, WebView view) {
		super(context, view);
	}
	
	/**
	 * Message 1 goes back in WebView history, or finishes the host Activity when there is no
	 * history; message 2 opens the exit dialog. The casts require mContext to be an Activity.
	 */
	private Handler myHandler = new Handler(){
		@Override
		public final void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case 1:
				if (mWebView.canGoBack()) {
					mWebView.goBack();
				} else {
					((Activity) mContext).finish();
				}
				break;
			case 2:
				showFinishDialog();
				break;
			}
		}
	};

	@JavascriptInterface
	public void back() {
		myHandler.sendEmptyMessage(1);
	}

	@JavascriptInterface
	public void finish() {
		myHandler.sendEmptyMessage(2);
	}

	/**
	 * Called by the host rather than by script; it fires the uexBackcbBackKeyPress callback with
	 * an empty argument.
	 */
	public void onBackKeyDown() {
		callBackPluginJs("uexBackcbBackKeyPress", "");
	}

	private Dialog dialog;
	public void showFinishDialog() {
		// Built on the first call and reused, so repeated finish requests show the same dialog.
		if (dialog == null) {
			dialog = new AlertDialog.Builder(mContext).setMessage(R.string.ralvilixOpenAccount_quite_msg).setTitle(R.string.ralvilixOpenAccount_quite_title).setPositiveButton(R.string.ralvilixOpenAccount_ensure, new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					((Activity)mContext).finish();
				}
			}).setNegativeButton(R.string.ralvilixOpenAccount_cancle, new DismissClickListener()).create();
		}
		dialog.show();
	}
	
}
