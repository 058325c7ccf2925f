package app.login;

import android.view.View;

import ch.ielse.view.SwitchView;

public final class SwitchListener implements SwitchView.OnStateChangedListener {
    public final CustomLoginFragment fragment;

    public SwitchListener(final CustomLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void toggleToOn(final SwitchView switchView) {
        this.fragment.wxCodeEdit.setVisibility(View.VISIBLE);
        switchView.toggleSwitch(true);
    }

    @Override
    public final void toggleToOff(final SwitchView switchView) {
        // INVISIBLE keeps the field's space when hidden. Hiding keeps any typed text, and the
        // login request still sends it.
        this.fragment.wxCodeEdit.setVisibility(View.INVISIBLE);
        switchView.toggleSwitch(false);
    }
}
