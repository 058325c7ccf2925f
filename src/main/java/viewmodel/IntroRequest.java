/*
 * Publishes the about texts into yhInfo, keeping one object and leaving the last value on failure.
 */
package viewmodel;

import cn.com.ralvilix.YinHeZhangTing.module.home.model.YHInfo;

import java.util.List;

/** About texts (700018) into yhInfo. */
public final class IntroRequest implements BaseViewModel.ListCallback<YHInfo> {
    public final BusinessViewModel model;

    public IntroRequest(BusinessViewModel model) {
        this.model = model;
    }

    @Override
    public void onSuccess(List<YHInfo> list) {
        // A null or empty answer publishes null, not an exception.
        model.yhInfo.setValue(list == null || list.isEmpty() ? null : list.get(0));
    }

    @Override
    public void onFailure() {
    }
}
