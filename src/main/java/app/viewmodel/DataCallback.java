/*
 * Publishes the first branch detail of a successful list into GetDataVM.data, or null when the
 * list is null or empty; onFailure does nothing, so a failed request leaves data as it was.
 */
package app.viewmodel;

import cn.com.ralvilix.YinHeZhangTing.module.department.model.DepartmentDetail;

import java.util.List;

import viewmodel.BaseViewModel;

/** Branch detail (700015) into data. */
public final class DataCallback implements BaseViewModel.ListCallback<DepartmentDetail> {
    public final GetDataVM model;

    public DataCallback(GetDataVM model) {
        this.model = model;
    }

    @Override
    public void onSuccess(List<DepartmentDetail> list) {
        model.data.setValue(list == null || list.isEmpty() ? null : list.get(0));
    }

    @Override
    public void onFailure() {
    }
}
