/*
 * On logout confirmation, closes the dialog and removes the stored "js" and "cookie" preference
 * entries. It then returns MineFragment to its logged-out view, restoring the "登录" label and
 * clearing the account rows, and broadcasts "openHome".
 */
package app.home.fragments;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import callback.ConfirmCallback;
import app.menu.MessageDialog;

public final class LogoutCallback  implements ConfirmCallback {

    public final MineFragment fragment;
    public LogoutCallback(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onConfirm(MessageDialog dialog) {
        dialog.close();
        // apply() updates the in-memory preferences at once and writes to disk in the background.
        fragment.getContext()
                .getSharedPreferences("data", Context.MODE_PRIVATE)
                .edit()
                .remove("js")
                .apply();
        fragment.getContext()
                .getSharedPreferences("crm_pre", Context.MODE_PRIVATE)
                .edit()
                .remove("cookie")
                .apply();

        fragment.loggedIn = false;
        fragment.loginView.setVisibility(View.VISIBLE);
        fragment.infoView.setVisibility(View.GONE);
        fragment.acctContainer.removeAllViews();
        fragment.loginText.setText("登录");
        //退出登录，通知打开首页
        Intent intent = new Intent("openHome");
        fragment.getActivity().sendBroadcast(intent);
    }
}
