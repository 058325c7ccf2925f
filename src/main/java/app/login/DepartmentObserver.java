/*
 * Updates the department selection screen from two LiveData streams, picked by the constructor's
 * kind. A delivered list becomes a new OptionAdapter whose taps go back to the activity. An error
 * closes the loading dialog and shows its message. Both paths stop the pull-to-refresh spinner.
 */
package app.login;

import android.util.Pair;

import androidx.lifecycle.Observer;

import cn.com.ralvilix.YinHeZhangTing.module.login.model.Department;
import cn.com.ralvilix.YinHeZhangTing.module.login.view.BDepartemntSelectActivity;

import app.menu.LoadingUtil;
import app.menu.MessageDialog;
import region.RegionItem;

import java.util.ArrayList;
import java.util.List;

public final class DepartmentObserver implements Observer {
    public final int kind;
    public final BDepartemntSelectActivity activity;

    public DepartmentObserver(final BDepartemntSelectActivity activity, final int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    // kind 0 reports an error message, any other kind delivers the department list
    @Override
    public final void onChanged(final Object o) {
        switch (this.kind) {
            default: {
                final List<Department> list = (List<Department>)o;
                this.activity.refreshLayout.finishRefresh();
                // Refreshing is turned off after a successful load, while the error path leaves it
                // on so the user can pull again.
                this.activity.refreshLayout.setEnableRefresh(false);
                // Each department maps to a RegionItem of name and id in list order, so the index
                // the adapter reports is also the index into this list.
                final ArrayList<RegionItem> items = new ArrayList<RegionItem>();
                for (final Department department : list) {
                    items.add(new RegionItem(department.getBizdeptname(), department.getBizdeptid()));
                }
                final OptionAdapter optionAdapter = new OptionAdapter(items);
                optionAdapter.listener = this.activity;
                this.activity.recyclerView.setAdapter(optionAdapter);
                return;
            }
            case 0: {
                final Pair pair = (Pair)o;
                LoadingUtil.dismiss();
                MessageDialog.show(this.activity, (String)pair.second);
                this.activity.refreshLayout.finishRefresh();
                return;
            }
        }
    }
}
