/*
 * Handles two LiveData results for the login screen; the constructor's kind picks which one. Kind
 * 0 takes the server's public key and submits a login. Any other kind takes a list of
 * account-function URLs and opens a business page. Both paths read the owning
 * CustomLoginFragment's keyboard helper, view model and text fields directly.
 */
package app.login;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import cn.com.ralvilix.YinHeZhangTing.module.login.model.AccountFuncUrl;
import cn.com.ralvilix.YinHeZhangTing.module.login.model.PKey;
import cn.com.ralvilix.chinastockopenaccount.RalvilixBusinessActivity;

import com.meltera.keyboardlibrary.keyboard.RandomKeyboardUtil;

import app.menu.LoadingUtil;
import app.network.ApiClient;
import viewmodel.LoginRespCallback;
import viewmodel.LoginViewModel;

import java.util.HashMap;
import java.util.List;

public final class AccountObserver implements Observer {
    public final int kind;
    public final CustomLoginFragment fragment;

    public AccountObserver(final CustomLoginFragment fragment, final int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(final Object o) {
        switch (this.kind) {
            // The loading indicator is dismissed first, so it closes even when the list is null or
            // does not hold exactly one entry. Only a single-entry list launches
            // RalvilixBusinessActivity with that URL and a progress flag.
            default: {
                final List list = (List)o;
                final CustomLoginFragment fragment = this.fragment;
                LoadingUtil.dismiss();
                if (list == null || list.size() != 1) {
                    return;
                }
                final Intent intent = new Intent(fragment.getActivity(), RalvilixBusinessActivity.class);
                intent.putExtra("url", ((AccountFuncUrl)list.get(0)).getUrl());
                intent.putExtra("isShowProgress", true);
                fragment.startActivity(intent);
                return;
            }
            case 0: {
                // Encrypt the password with the received public key and submit the login request
                final PKey pKey = (PKey)o;
                // keyboardUtil is only created when the password field is tapped
                // (KeyboardTouchListener), so while it is null no login request is sent.
                final RandomKeyboardUtil keyboardUtil = this.fragment.keyboardUtil;
                if (keyboardUtil != null) {
                    // The key must be set before getData, which returns the secure-keyboard
                    // password under that key.
                    keyboardUtil.setPublicKey(pKey.getPublicKey(), "pwd");
                    final String encryptedPassword = this.fragment.keyboardUtil.getData("pwd");
                    final LoginViewModel viewModel = this.fragment.viewModel;
                    final Context context = this.fragment.getContext();
                    final String account = this.fragment.custnoEdit.getText().toString();
                    final String imageCode = this.fragment.validateEdit.getText().toString();
                    final String wxCode = this.fragment.wxCodeEdit.getText().toString();
                    final HashMap<String, String> params = new HashMap<String, String>();
                    params.put("funcNo", "700005");
                    params.put("accounttype", "C");
                    params.put("account", account);
                    params.put("pwd", encryptedPassword);
                    params.put("imagecode", imageCode);
                    // The code is optional: jtwscode is added only for non-empty text, so an empty
                    // field sends no key at all.
                    if (!TextUtils.isEmpty(wxCode)) {
                        params.put("jtwscode", wxCode);
                    }
                    // ApiClient.context is a static field, set to this fragment's context before
                    // the login call is built.
                    ApiClient.context = context;
                    viewModel.request(ApiClient.service.login(params), new LoginRespCallback(viewModel), -1);
                }
            }
        }
    }
}
