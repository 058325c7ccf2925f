/*
 * Publishes the stock strip list into stockNums as received, null included; on failure the
 * previous list stays.
 */
package viewmodel;

import cn.com.ralvilix.YinHeZhangTing.module.home.model.StockNum;

import java.util.List;

/** Stock strip (700019) into stockNums. */
public final class StockNumRequest implements BaseViewModel.ListCallback<StockNum> {
    public final BusinessViewModel model;

    public StockNumRequest(BusinessViewModel model) {
        this.model = model;
    }

    @Override
    public void onSuccess(List<StockNum> list) {
        model.stockNums.setValue(list);
    }

    @Override
    public void onFailure() {
    }
}
