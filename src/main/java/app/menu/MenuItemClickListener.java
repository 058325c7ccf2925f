/*
 * Handles a tap on a menu row: passes the tapped string to the dialog's callback, if one is set,
 * then dismisses the dialog. bindView attaches one of these to menuList.
 */
package app.menu;

import android.view.View;
import android.widget.AdapterView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import listener.MenuItemCallback;

@NBSInstrumented
public final class MenuItemClickListener implements AdapterView.OnItemClickListener {
    public final BottomMenuDialog host;

    public MenuItemClickListener(BottomMenuDialog bottomMenuDialog) {
        this.host = bottomMenuDialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        MenuItemCallback callback = this.host.callback;
        if (callback != null) {
            // position indexes host.menuItems, the same list the adapter shows, so row n reports
            // item n.
            callback.onItemSelected(this.host.menuItems.get(position));
        }
        // Dismissal happens whether or not a callback is set.
        this.host.dismiss();
        NBSActionInstrumentation.onItemClickExit();
    }
}
