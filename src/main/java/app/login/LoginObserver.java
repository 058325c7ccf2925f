/*
 * Reacts to the login flow's LiveData results for CustomLoginFragment, with the constructor's kind
 * choosing the stream. Each path first closes the loading dialog. An open-account URL is opened
 * directly. A successful login stores its session id and closes the activity. An error either
 * routes to account opening or shows the message and resets the image code.
 */
package app.login;

import android.content.Context;
import android.util.Pair;

import androidx.lifecycle.Observer;

import cn.com.ralvilix.YinHeZhangTing.module.home.model.OpenAccountUrl;
import cn.com.ralvilix.YinHeZhangTing.module.login.model.LoginResp;

import com.networkbench.agent.impl.NBSAppAgent;

import util.UserIdUtil;
import app.menu.LoadingUtil;
import app.menu.MessageDialog;
import navigation.NavigationHelper;
import base.AppBaseActivity;

public final class LoginObserver implements Observer {
    public final int kind;
    public final CustomLoginFragment fragment;

    public LoginObserver(final CustomLoginFragment fragment, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    // kind 0: login error, kind 1: login success, otherwise: open-account url
    @Override
    public final void onChanged(final Object o) {
        switch (this.kind) {
            default: {
                final OpenAccountUrl openAccountUrl = (OpenAccountUrl)o;
                final CustomLoginFragment fragment = this.fragment;
                LoadingUtil.dismiss();
                NavigationHelper.openAccount(fragment.getActivity(), openAccountUrl.getKhurl());
                return;
            }
            case 1: {
                final LoginResp loginResp = (LoginResp)o;
                final CustomLoginFragment fragment = this.fragment;
                // The monitoring user id is the customer number passed through UserIdUtil.encode,
                // not the raw value.
                NBSAppAgent.setUserIdentifier(UserIdUtil.encode(loginResp.getCustno()));
                LoadingUtil.dismiss();
                // The session id goes under key js in the private data preferences; apply writes
                // asynchronously, so finishing the activity does not wait on disk.
                fragment.getContext().getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("js", loginResp.getJsessionid()).apply();
                fragment.getActivity().finish();
                return;
            }
            case 0: {
                final Pair pair = (Pair)o;
                final CustomLoginFragment fragment = this.fragment;
                LoadingUtil.dismiss();
                // Error code 1 opens account opening with no URL instead of showing a message.
                if ((int)pair.first == 1) {
                    NavigationHelper.openAccount(fragment.getActivity(), null);
                    return;
                }
                MessageDialog.show((AppBaseActivity)fragment.getActivity(), (String)pair.second);
                // Other errors load a new verification image and clear the typed code, so the next
                // attempt needs the new one.
                fragment.loadVerifyCode();
                fragment.validateEdit.setText(null);
            }
        }
    }
}
