/*
 * Publishes the server's public key into pKeyResult; a failed request sets nothing here, request
 * reporting the error.
 */
package viewmodel;

import cn.com.ralvilix.YinHeZhangTing.module.login.model.PKey;

import java.util.List;

/** The server's public key (700003) into pKeyResult. */
public final class PKeyCallback implements BaseViewModel.ListCallback<PKey> {
    public final LoginViewModel model;

    public PKeyCallback(LoginViewModel model) {
        this.model = model;
    }

    @Override
    public void onSuccess(List<PKey> list) {
        // An empty or null answer publishes null, so observers must check for a missing key.
        model.pKeyResult.setValue(list == null || list.isEmpty() ? null : list.get(0));
    }

    @Override
    public void onFailure() {
    }
}
