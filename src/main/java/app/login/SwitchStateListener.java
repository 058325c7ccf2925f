/*
 * Shows the extra code field while the switch is on and hides it while it is off, then sets the
 * switch to match.
 */
package app.login;

import android.view.View;

import ch.ielse.view.SwitchView;

public final class SwitchStateListener implements SwitchView.OnStateChangedListener {

    public final FundAccountLoginFragment loginFragment;

    public SwitchStateListener(final FundAccountLoginFragment fragment) {
        this.loginFragment = fragment;
    }

    @Override
    public final void toggleToOn(SwitchView view) {
        loginFragment.wxCodeEdit.setVisibility(View.VISIBLE);
        view.toggleSwitch(true);
    }

    @Override
    public final void toggleToOff(SwitchView view) {
        // INVISIBLE keeps the field's space in the layout, so the form does not shift when the
        // switch turns off.
        loginFragment.wxCodeEdit.setVisibility(View.INVISIBLE);
        view.toggleSwitch(false);
    }
}
