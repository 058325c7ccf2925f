/*
 * Lets a broadcast switch the bound HomeActivityNew between two tabs by calling its onClick with
 * that tab's view, just as a tap would. The "openMy" action selects mineTab, and any other action,
 * null included, selects homeTab.
 */
package app.home.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.ralvilix.YinHeZhangTing.module.home.view.HomeActivityNew;

// switches the home activity to the "my" tab or back to the home tab
public final class HomeTabReceiver extends BroadcastReceiver {
    public final HomeActivityNew activity;

    public HomeTabReceiver(HomeActivityNew homeActivityNew) {
        this.activity = homeActivityNew;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Calling equals on the literal means a null action gives false instead of throwing.
        boolean openMy = "openMy".equals(intent.getAction());
        HomeActivityNew homeActivityNew;
        if (openMy) {
            homeActivityNew = this.activity;
            homeActivityNew.onClick(homeActivityNew.mineTab);
            return;
        }
        homeActivityNew = this.activity;
        homeActivityNew.onClick(homeActivityNew.homeTab);
    }
}
