package listener;

import android.content.DialogInterface;

/**
 * Closes the dialog and changes nothing else.
 */
public final class CancelClickListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
