/*
 * Holds the branch list for the map page, filled by MapRequestCallback, alongside the inherited
 * error, needLogin and loadStatus fields.
 */
package mapviewmodel;

import androidx.lifecycle.MutableLiveData;

import cn.com.ralvilix.YinHeZhangTing.module.map.model.DepartmentInfo;

import java.util.List;

import viewmodel.BaseViewModel;

/** Branches shown on the map. */
public class MapViewModel extends BaseViewModel {
    public final MutableLiveData<List<DepartmentInfo>> departmentData = new MutableLiveData<>();
}
