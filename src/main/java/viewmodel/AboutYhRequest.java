/*
 * Callback that publishes the about tab's business list into aboutBusinessList unchanged, null or
 * empty included; failures keep the last value because request already reports them.
 */
package viewmodel;

import cn.com.ralvilix.YinHeZhangTing.module.home.model.Business;

import java.util.List;

/** Business links of the about tab (700002) into aboutBusinessList. */
public final class AboutYhRequest implements BaseViewModel.ListCallback<Business> {
    public final BusinessViewModel model;

    public AboutYhRequest(BusinessViewModel model) {
        this.model = model;
    }

    @Override
    public void onSuccess(List<Business> list) {
        model.aboutBusinessList.setValue(list);
    }

    @Override
    public void onFailure() {
    }
}
