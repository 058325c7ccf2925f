package app.login;

import ch.ielse.view.SwitchView;

public final class SwitchListener implements SwitchView.OnStateChangedListener {
    public final CustomLoginFragment fragment;

    public SwitchListener(final CustomLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void toggleToOn(final SwitchView switchView) {
        // 0 is View.VISIBLE. 4 is INVISIBLE, so the field keeps its space when hidden.
        this.fragment.wxCodeEdit.setVisibility(0);
        switchView.toggleSwitch(true);
    }

    @Override
    public final void toggleToOff(final SwitchView switchView) {
        // Hiding keeps any typed text, and the login request still sends it.
        this.fragment.wxCodeEdit.setVisibility(4);
        switchView.toggleSwitch(false);
    }
}
