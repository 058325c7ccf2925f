/*
 * Opens the random on-screen keyboard for a FundAccountLoginFragment's password field when a touch
 * on it lifts. The keyboard singleton is fetched lazily and stored on the fragment. The board is
 * bound to tag "pwd1", the same tag AccountFuncObserver reads the encrypted password from.
 */
package app.login;

import android.view.MotionEvent;
import android.view.View;

import com.meltera.keyboardlibrary.keyboard.KeyboardParams;
import com.meltera.keyboardlibrary.keyboard.RandomKeyboardUtil;

public final class FundAccountKeyboardTouchListener implements View.OnTouchListener {

    public final FundAccountLoginFragment loginFragment;

    public FundAccountKeyboardTouchListener(final FundAccountLoginFragment fragment) {
        this.loginFragment = fragment;
    }

    @Override
    public final boolean onTouch(final View v, final MotionEvent event) {
        // Only ACTION_UP acts, so a tap opens the board once and not on down or move events too.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (loginFragment.mRandomKeyboardUtil == null) {
                loginFragment.mRandomKeyboardUtil = RandomKeyboardUtil.getInstance();
            }
            // When params exist they are reset to an ordered number board with no encryption
            // before each show; when they are null, null is passed on.
            if (loginFragment.mKeyboardParams != null) {
                loginFragment.mKeyboardParams.keyboardType(KeyboardParams.KeyboardType.NUMBER_KEYBOARD)
                        .isEncrypt(false).isOrder(Boolean.TRUE);
            }
            loginFragment.mRandomKeyboardUtil.showNumAndLetterKeyboard(loginFragment.passwordEdit, loginFragment.getActivity(),
                    loginFragment.mRandomKeyboardUtil, loginFragment, "pwd1", loginFragment.mKeyboardParams);
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
