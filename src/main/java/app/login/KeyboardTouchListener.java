/*
 * Opens the secure random keyboard for the login fragment's password field on tap. It creates the
 * shared keyboard helper on first use and sets numeric, ordered, 10-character parameters when
 * parameters exist.
 */
package app.login;

import android.view.MotionEvent;
import android.view.View;

import com.meltera.keyboardlibrary.keyboard.KeyboardParams;
import com.meltera.keyboardlibrary.keyboard.RandomKeyboardUtil;

public final class KeyboardTouchListener implements View.OnTouchListener {
    public final CustomLoginFragment fragment;

    public KeyboardTouchListener(final CustomLoginFragment fragment) {
        this.fragment = fragment;
    }

    // On touch-up, show the secure keyboard for the password field
    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        final CustomLoginFragment fragment = this.fragment;
        // The keyboard opens once per tap, on release.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            if (fragment.keyboardUtil == null) {
                // The helper created here is the one AccountObserver later reads to get the
                // password.
                fragment.keyboardUtil = RandomKeyboardUtil.getInstance();
            }
            if (fragment.keyboardParams != null) {
                fragment.keyboardParams.keyboardType(KeyboardParams.KeyboardType.NUMBER_KEYBOARD).isEncrypt(false).isOrder(true).lengthEt(10);
            }
            fragment.keyboardUtil.showNumAndLetterKeyboard(fragment.pwdEdit, fragment.getActivity(), fragment.keyboardUtil, fragment, "pwd", fragment.keyboardParams);
        }
        // Returning false leaves the event unconsumed, so the field still gets its normal touch
        // handling.
        return false;
    }
}
