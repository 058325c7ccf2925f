/*
 * Gives the page's JavaScript two native calls: toast shows a message, and evaluateScript turns an
 * exitAlert request into a non-cancelable dialog whose confirm button finishes the hosting
 * activity. The dialog path casts the plugin context to AppBaseActivity, so the plugin must be
 * built with such an activity.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.window;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import base.AppBaseActivity;

import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;

import callback.ConfirmCallback;

import app.menu.MessageDialog;

public class EUExWindow extends Plugin {
    public EUExWindow(Context context, WebView webView) {
        super(context, webView);
    }

    @JavascriptInterface
    public void toast(String op, int duration, String msg, String params) {
        // Only msg is used, and every toast is long; op, duration and params are ignored, and an
        // empty or null message shows nothing.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(mContext, msg, Toast.LENGTH_LONG).show();
        }
    }

    @JavascriptInterface
    public void evaluateScript(String windowName, int id, String js) {
        if (TextUtils.isEmpty(js)) {
            return;
        }
        // Any script text that does not start with exitAlert is ignored.
        if (js.startsWith("exitAlert")) {
            // 取单引号之间的文本作为提示内容
            int start = js.indexOf(39);
            int end = js.lastIndexOf(39);
            // Example: for exitAlert('Bye') start is 10 and end is 14, so the message is Bye. With
            // a single quote, start equals end; with no quote, both are -1, and in either case
            // nothing is shown.
            if (start > 0 && end > 0 && end > start) {
                final AppBaseActivity activity = (AppBaseActivity) mContext;
                String s = js.substring(start + 1, end);
                MessageDialog dialog;
                synchronized (MessageDialog.class) {
                    dialog = MessageDialog.create(activity, s, "确定", null);
                }
                dialog.confirmListener = new ConfirmCallback() {
                    @Override
                    public void onConfirm(MessageDialog instance) {
                        activity.finish();
                    }
                };
                dialog.create();
                dialog.style = 2;
                // dialogFragment is read after create(); if it is null, the cancelable flag is
                // simply not applied.
                DialogFragment fragment = dialog.dialogFragment;
                if (fragment != null) {
                    fragment.setCancelable(false);
                }
                dialog.show();
            }
        }
    }
}
