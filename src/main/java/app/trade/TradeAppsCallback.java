/*
 * Delivers a loaded list of trading apps into the view model's tradeApps value through setValue; a
 * failed load does nothing, so the previous value stays.
 */
package app.trade;

import cn.com.ralvilix.YinHeZhangTing.module.trade.model.TradeApp;

import java.util.List;

import viewmodel.BaseViewModel;

public final class TradeAppsCallback implements BaseViewModel.ListCallback<TradeApp> {
    public final TradeViewModel model;

    public TradeAppsCallback(TradeViewModel tradeViewModel) {
        this.model = tradeViewModel;
    }

    @Override
    public final void onFailure() {
    }

    @Override
    public final void onSuccess(List<TradeApp> list) {
        this.model.tradeApps.setValue(list);
    }
}
