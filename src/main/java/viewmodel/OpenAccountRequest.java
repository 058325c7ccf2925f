/*
 * Publishes the home-side open-account address into BusinessViewModel.openAccountUrl, keeping the
 * last value on failure.
 */
package viewmodel;

import cn.com.ralvilix.YinHeZhangTing.module.home.model.OpenAccountUrl;

import java.util.List;

/** Open-account URL (700028) into openAccountUrl. */
public final class OpenAccountRequest implements BaseViewModel.ListCallback<OpenAccountUrl> {
    public final BusinessViewModel model;

    public OpenAccountRequest(BusinessViewModel model) {
        this.model = model;
    }

    @Override
    public void onSuccess(List<OpenAccountUrl> list) {
        // The first entry only; a null or empty list publishes null, so observers must handle a
        // missing address.
        model.openAccountUrl.setValue(list == null || list.isEmpty() ? null : list.get(0));
    }

    @Override
    public void onFailure() {
    }
}
