/*
 * View model holding one observable branch detail, which DataCallback fills.
 */
package app.viewmodel;

import androidx.lifecycle.MutableLiveData;

import cn.com.ralvilix.YinHeZhangTing.module.department.model.DepartmentDetail;

import viewmodel.BaseViewModel;

/** Detail of one branch. */
public class GetDataVM extends BaseViewModel {
    public final MutableLiveData<DepartmentDetail> data = new MutableLiveData<>();
}
