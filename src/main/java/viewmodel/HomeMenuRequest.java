/*
 * Publishes the home menu sections into homeMenus as received; on failure the old sections stay
 * and request reports the error.
 */
package viewmodel;

import cn.com.ralvilix.YinHeZhangTing.module.home.model.HomeMenu;

import java.util.List;

/** Home menu sections (700026) into homeMenus. */
public final class HomeMenuRequest implements BaseViewModel.ListCallback<HomeMenu> {
    public final BusinessViewModel model;

    public HomeMenuRequest(BusinessViewModel model) {
        this.model = model;
    }

    @Override
    public void onSuccess(List<HomeMenu> list) {
        model.homeMenus.setValue(list);
    }

    @Override
    public void onFailure() {
    }
}
