/*
 * Publishes a single business detail into businessDetail; on failure the field keeps its last
 * value, as request reports the error.
 */
package viewmodel;

import cn.com.ralvilix.YinHeZhangTing.module.home.model.BusinessDetail;

import java.util.List;

/** First business detail (700008) into businessDetail. */
public final class BusinessDetailRequest implements BaseViewModel.ListCallback<BusinessDetail> {
    public final BusinessViewModel model;

    public BusinessDetailRequest(BusinessViewModel model) {
        this.model = model;
    }

    @Override
    public void onSuccess(List<BusinessDetail> list) {
        // Only the first entry counts; a null or empty list publishes null instead of throwing on
        // get(0).
        model.businessDetail.setValue(list == null || list.isEmpty() ? null : list.get(0));
    }

    @Override
    public void onFailure() {
    }
}
