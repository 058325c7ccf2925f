package app.menu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import callback.ConfirmCallback;

/**
 * A message box with an OK button and an optional cancel button, shown as a DialogFragment of
 * the activity that builds it.
 */
public class MessageDialog {
    public final FragmentActivity activity;
    public final String message;
    public final String okText;
    public final String cancelText;
    /** Called when OK is pressed; the dialog closes afterwards. */
    public ConfirmCallback confirmListener;
    /** Called when cancel is pressed; the dialog closes afterwards. */
    public ConfirmCallback cancelListener;
    /** 2: back and outside touches cannot close the dialog; 3: they can. */
    public int style;
    public DialogFragment dialogFragment;
    private boolean shown;

    private MessageDialog(FragmentActivity activity, String message, String okText, String cancelText) {
        this.activity = activity;
        this.message = message;
        this.okText = okText;
        this.cancelText = cancelText;
    }

    /** A null cancel text gives a dialog with only the OK button. */
    public static MessageDialog create(Context activity, String message, String okText, String cancelText) {
        return new MessageDialog((FragmentActivity) activity, message, okText, cancelText);
    }

    /** Shows a message with one OK button. */
    public static void show(FragmentActivity activity, String message) {
        create(activity, message, "确定", null).show();
    }

    /** Builds the fragment without showing it, so its settings can be changed first. */
    public void create() {
        if (dialogFragment == null) {
            MessageFragment fragment = new MessageFragment();
            fragment.owner = this;
            dialogFragment = fragment;
        }
    }

    /** Shows the dialog once; a second call leaves the shown dialog as it is. */
    public void show() {
        if (shown) {
            return;
        }
        shown = true;
        create();
        if (style == 2) {
            dialogFragment.setCancelable(false);
        } else if (style == 3) {
            dialogFragment.setCancelable(true);
        }
        dialogFragment.show(activity.getSupportFragmentManager(), "MessageDialog");
    }

    /** Shows the dialog across the full width of the window. */
    public void showFully() {
        show();
        activity.getSupportFragmentManager().executePendingTransactions();
        Dialog dialog = dialogFragment.getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void close() {
        if (dialogFragment != null && dialogFragment.getDialog() != null) {
            dialogFragment.dismissAllowingStateLoss();
        }
    }

    /** The fragment that shows a MessageDialog. */
    public static class MessageFragment extends DialogFragment {
        MessageDialog owner;

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (owner == null) {
                // Recreated by the system without its owner: nothing to show.
                setShowsDialog(false);
                dismissAllowingStateLoss();
                return new Dialog(requireContext());
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                    .setMessage(owner.message)
                    .setPositiveButton(owner.okText, (d, which) -> {
                        if (owner.confirmListener != null) {
                            owner.confirmListener.onConfirm(owner);
                        }
                    });
            if (owner.cancelText != null) {
                builder.setNegativeButton(owner.cancelText, (d, which) -> {
                    if (owner.cancelListener != null) {
                        owner.cancelListener.onConfirm(owner);
                    }
                });
            }
            return builder.create();
        }
    }
}
