package app.trade;

import androidx.lifecycle.MutableLiveData;

import cn.com.ralvilix.YinHeZhangTing.module.trade.model.TradeApp;

import java.util.List;

import viewmodel.BaseViewModel;

public final class TradeViewModel extends BaseViewModel {
    /**
     * TradeAppsCallback fills this on each successful list load.
     */
    public final MutableLiveData<List<TradeApp>> tradeApps = new MutableLiveData<>();
}
