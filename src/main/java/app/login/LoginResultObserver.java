/*
 * Handles three login outcomes for a FundAccountLoginFragment, picked by resultType, and dismisses
 * loading first in each branch. Type 0 takes a (code, message) pair: code 1 opens the account flow
 * with no URL, and any other code shows the message and resets the captcha. Type 1 takes a
 * successful login reply, stores its session id and closes the activity. Any other type opens the
 * account flow with the URL it receives.
 */
package app.login;

import android.content.Context;
import android.util.Pair;

import androidx.lifecycle.Observer;

import cn.com.ralvilix.YinHeZhangTing.module.home.model.OpenAccountUrl;
import cn.com.ralvilix.YinHeZhangTing.module.login.model.LoginResp;

import com.networkbench.agent.impl.NBSAppAgent;

import base.AppBaseActivity;
import app.menu.LoadingUtil;
import app.menu.MessageDialog;
import navigation.NavigationHelper;
import util.UserIdUtil;

public final class LoginResultObserver implements Observer {

    public final int resultType;
    public final FundAccountLoginFragment loginFragment;


    public LoginResultObserver(final FundAccountLoginFragment fragment, final int type) {
        this.resultType = type;
        this.loginFragment = fragment;
    }

    @Override
    public final void onChanged(Object o) {
        switch (resultType) {
            case 0: {
                Pair pair = (Pair) o;
                LoadingUtil.dismiss();
                // first must be an Integer: (1, ...) opens the account flow, while (0, "msg")
                // shows "msg".
                if (((Integer) pair.first).intValue() == 1) {
                    NavigationHelper.openAccount(loginFragment.getActivity(), null);
                } else {
                    MessageDialog.show((AppBaseActivity) loginFragment.getActivity(), (String) pair.second);
                    // 登录失败后刷新验证码
                    loginFragment.loadCaptcha();
                    // After the reload, the old captcha entry is cleared so the user has to type
                    // the new code.
                    loginFragment.captchaEdit.setText(null);
                }
                return;
            }
            case 1: {
                LoginResp resp = (LoginResp) o;
                LoadingUtil.dismiss();
                // The customer number is encoded before it is used as the user identifier.
                NBSAppAgent.setUserIdentifier(UserIdUtil.encode(resp.getCustno()));
                // The session id is stored under "js" in preferences file "data"; apply() writes
                // in the background, so finishing right after does not wait for the disk.
                loginFragment.getContext().getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                        .putString("js", resp.getJsessionid()).apply();
                loginFragment.getActivity().finish();
                return;
            }
            default: {
                OpenAccountUrl url = (OpenAccountUrl) o;
                LoadingUtil.dismiss();
                NavigationHelper.openAccount(loginFragment.getActivity(), url.getKhurl());
                return;
            }
        }
    }
}
