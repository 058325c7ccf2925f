package callback;

import app.menu.MessageDialog;

/**
 * Called when a button of a MessageDialog is pressed.
 */
public interface ConfirmCallback {
    void onConfirm(MessageDialog dialog);
}
