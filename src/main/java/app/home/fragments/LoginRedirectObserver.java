/*
 * Serves AboutYhFragment's login flag and company address streams through one class, chosen by the
 * constructor's mode. The address is only stored; AboutYhFragment reads it later on a company-row
 * tap and before deciding to request it again.
 */
package app.home.fragments;

import android.content.Intent;

import androidx.lifecycle.Observer;

import cn.com.ralvilix.YinHeZhangTing.module.login.view.LoginActivity;

// mode 0: login required flag, other: company introduction text
public final class LoginRedirectObserver implements Observer {
    public final int mode;
    public final AboutYhFragment fragment;

    public LoginRedirectObserver(AboutYhFragment aboutYhFragment, int mode) {
        this.mode = mode;
        this.fragment = aboutYhFragment;
    }

    @Override
    public final void onChanged(final Object value) {
        AboutYhFragment aboutYhFragment = this.fragment;
        switch (this.mode) {
            case 0:
                Boolean needLogin = (Boolean) value;
                // Unlike BusinessDetailObserver, this branch does not dismiss any loading
                // indicator; it only starts login when the flag is true.
                if (needLogin) {
                    aboutYhFragment.startActivity(new Intent(aboutYhFragment.getContext(), LoginActivity.class));
                }
                return;
            default:
                // A null or empty value keeps the company row inactive and leads the next
                // onActivityCreated to request the address again.
                aboutYhFragment.companyIntro = (String) value;
                return;
        }
    }
}
