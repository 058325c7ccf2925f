package splash;

import cn.com.ralvilix.YinHeZhangTing.module.splash.model.UpdateResp;

import java.util.List;

import viewmodel.BaseViewModel;

/** Answer of the update check (700011) into updateStatus. */
public final class UpdateCallback implements BaseViewModel.ListCallback<UpdateResp> {
    public final SplashViewModel model;

    public UpdateCallback(SplashViewModel model) {
        this.model = model;
    }

    @Override
    public void onSuccess(List<UpdateResp> list) {
        // The server decides: update 0 lets the app go on; any other value keeps the splash, as
        // updating itself is not part of this app.
        UpdateResp resp = list == null || list.isEmpty() ? null : list.get(0);
        model.updateStatus.setValue(resp != null && resp.getUpdate() == 0 ? 1 : 0);
    }

    @Override
    public void onFailure() {
    }
}
