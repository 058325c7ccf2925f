package app.trade;

import androidx.lifecycle.o_2;

import cn.com.ralvilix.YinHeZhangTing.module.trade.model.TradeApp;

import java.util.List;

import viewmodel.BaseViewModel;

public final class TradeViewModel extends BaseViewModel {
    /**
     * TradeListObserver fills this on each successful list load.
     */
    public final o_2<List<TradeApp>> tradeApps = new o_2<>();
}
