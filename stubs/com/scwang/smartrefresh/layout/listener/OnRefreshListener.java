// Stand-in for com.scwang.smartrefresh.layout 1.x (SmartRefreshLayout; served by no registry
// reachable here, and 2.x needs the old support library): only the members the app calls. An
// automatic refresh calls the listener from the main looper, like the real one after its animation.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
