/*
 * Reacts to two login results for a FundAccountLoginFragment, with the branch fixed by resultType
 * at construction. Type 0 takes a fetched public key, gets the password encrypted by the
 * fragment's random keyboard, and sends a login request built from the fragment's fields. Any
 * other type takes a list of function URLs and opens the business screen only when exactly one URL
 * came back.
 */
package app.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import cn.com.ralvilix.YinHeZhangTing.module.login.model.AccountFuncUrl;
import cn.com.ralvilix.YinHeZhangTing.module.login.model.PKey;
import cn.com.ralvilix.chinastockopenaccount.RalvilixBusinessActivity;

import java.util.HashMap;
import java.util.List;

import app.menu.LoadingUtil;
import app.network.ApiClient;
import viewmodel.LoginRespCallback;
import viewmodel.LoginViewModel;

public final class AccountFuncObserver implements Observer {

    /**
     * 0 selects the public-key branch and any other value selects the URL-list branch, so it must
     * match the LiveData this observer is attached to or the cast in onChanged fails.
     */
    public final int resultType;
    public final FundAccountLoginFragment loginFragment;


    public AccountFuncObserver(final FundAccountLoginFragment fragment, final int type) {
        this.resultType = type;
        this.loginFragment = fragment;
    }

    @Override
    public final void onChanged(Object o) {
        switch (resultType) {
            case 0: {
                final PKey pKey = (PKey) o;
                // The key is set on tag "pwd1" before getData reads that same tag, so the password
                // comes back using the key just received.
                loginFragment.mRandomKeyboardUtil.setPublicKey(pKey.getPublicKey(), "pwd1");
                final String encryptedPassword = loginFragment.mRandomKeyboardUtil.getData("pwd1");
                LoginViewModel viewModel = loginFragment.viewModel;
                Context context = loginFragment.getContext();
                String account = loginFragment.accountEdit.getText().toString();
                String imageCode = loginFragment.captchaEdit.getText().toString();
                String wxCode = loginFragment.wxCodeEdit.getText().toString();
                String deptCode = loginFragment.selectedDepartment.id;
                HashMap<String, String> params = new HashMap<>();
                params.put("funcNo", "700005");
                params.put("bizdeptcode", deptCode);
                params.put("accounttype", "Z");
                params.put("account", account);
                params.put("pwd", encryptedPassword);
                params.put("imagecode", imageCode);
                // When the field is empty, the jtwscode entry is left out instead of being sent
                // blank.
                if (!TextUtils.isEmpty(wxCode)) {
                    params.put("jtwscode", wxCode);
                }
                ApiClient.context = context;
                viewModel.request(ApiClient.service.login(params), new LoginRespCallback(viewModel), -1);
                return;
            }
            default: {
                List list = (List) o;
                // Loading is dismissed before the size check, so it closes even when no screen
                // opens.
                LoadingUtil.dismiss();
                // A null list, an empty list or, for example, a two-entry list all end here with
                // nothing started.
                if (list != null && list.size() == 1) {
                    Intent intent = new Intent(loginFragment.getActivity(), RalvilixBusinessActivity.class);
                    intent.putExtra("url", ((AccountFuncUrl) list.get(0)).getUrl());
                    intent.putExtra("isShowProgress", true);
                    loginFragment.startActivity(intent);
                }
                return;
            }
        }
    }
}
