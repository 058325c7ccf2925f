/*
 * Request callback that publishes the branch list into the map model's departmentData as received;
 * onFailure leaves the previous value, since BaseViewModel.request already reports the error.
 */
package mapviewmodel;

import cn.com.ralvilix.YinHeZhangTing.module.map.model.DepartmentInfo;

import java.util.List;

import viewmodel.BaseViewModel;

/** Branches (700014) into departmentData. */
public final class MapRequestCallback implements BaseViewModel.ListCallback<DepartmentInfo> {
    public final MapViewModel model;

    public MapRequestCallback(MapViewModel model) {
        this.model = model;
    }

    @Override
    public void onSuccess(List<DepartmentInfo> list) {
        // setValue requires the main thread, which holds here because request's callbacks run on
        // it.
        model.departmentData.setValue(list);
    }

    @Override
    public void onFailure() {
    }
}
