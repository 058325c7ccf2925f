/*
 * Publishes the grouped business list into businessList exactly as received; a failure leaves the
 * previous list, the error going through request.
 */
package viewmodel;

import cn.com.ralvilix.YinHeZhangTing.module.home.model.Business;

import java.util.List;

/** Grouped business list (700024) into businessList. */
public final class BusinessListRequest implements BaseViewModel.ListCallback<Business> {
    public final BusinessViewModel model;

    public BusinessListRequest(BusinessViewModel model) {
        this.model = model;
    }

    @Override
    public void onSuccess(List<Business> list) {
        model.businessList.setValue(list);
    }

    @Override
    public void onFailure() {
    }
}
