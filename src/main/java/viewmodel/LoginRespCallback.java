/*
 * Publishes the login answer into loginResp; on failure nothing is set here, because request
 * already posts the error or needLogin.
 */
package viewmodel;

import cn.com.ralvilix.YinHeZhangTing.module.login.model.LoginResp;

import java.util.List;

/** The login answer (700005) into loginResp. */
public final class LoginRespCallback implements BaseViewModel.ListCallback<LoginResp> {
    public final LoginViewModel model;

    public LoginRespCallback(LoginViewModel model) {
        this.model = model;
    }

    @Override
    public void onSuccess(List<LoginResp> list) {
        // Only the first entry is used; an empty answer sets null, which observers must treat as
        // no login data.
        model.loginResp.setValue(list == null || list.isEmpty() ? null : list.get(0));
    }

    @Override
    public void onFailure() {
    }
}
