/*
 * Serves two BusinessFragment streams through one class, chosen by the constructor's mode. Both
 * branches dismiss the loading indicator that BusinessFragment.onClick shows before a detail
 * request, then either start login or open the detail. Opening a detail picks between a dedicated
 * activity and a plain web page by the detail's type.
 */
package app.home.fragments;

import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import cn.com.ralvilix.YinHeZhangTing.module.home.model.BusinessDetail;
import cn.com.ralvilix.YinHeZhangTing.module.login.view.LoginActivity;
import cn.com.ralvilix.chinastockopenaccount.RalvilixBusinessActivity;

import navigation.NavigationHelper;
import app.menu.LoadingUtil;

// mode 0: login required flag, other: business detail to open
public final class BusinessDetailObserver implements Observer {
    /**
     * Fixed at construction; 0 handles the login flag and any other value handles a
     * BusinessDetail.
     */
    public final int mode;
    public final BusinessFragment fragment;

    public BusinessDetailObserver(BusinessFragment businessFragment, int mode) {
        this.mode = mode;
        this.fragment = businessFragment;
    }

    @Override
    public final void onChanged(final Object value) {
        // Held as a plain Fragment because only Fragment methods are called on it.
        Fragment businessFragment = this.fragment;
        switch (this.mode) {
            case 0:
                Boolean needLogin = (Boolean) value;
                // The indicator is dismissed whatever the flag says, so a finished request never
                // leaves it on screen.
                LoadingUtil.dismiss();
                if (needLogin) {
                    businessFragment.startActivity(new Intent(businessFragment.getContext(), LoginActivity.class));
                }
                return;
            default:
                BusinessDetail businessDetail = (BusinessDetail) value;
                LoadingUtil.dismiss();
                // For example, a detail with type 3 builds the Intent below, while types 0, 1 or 5
                // all take the openWeb path.
                int type = businessDetail.getType();
                FragmentActivity activity = businessFragment.getActivity();
                // Only type 3 opens RalvilixBusinessActivity with the url and progress shown.
                // Every other type opens the url as a web page titled with the detail's name.
                if (type != 3) {
                    NavigationHelper.openWeb(activity, businessDetail.getName(), businessDetail.getUrl());
                    return;
                }
                String url = businessDetail.getUrl();
                Intent intent = new Intent(activity, RalvilixBusinessActivity.class);
                intent.putExtra("url", url);
                // The progress flag is always true for this launch.
                intent.putExtra("isShowProgress", true);
                activity.startActivity(intent);
                return;
        }
    }
}
