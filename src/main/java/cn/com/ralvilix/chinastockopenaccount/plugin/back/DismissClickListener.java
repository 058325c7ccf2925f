/*
 * Dialog button listener that dismisses the dialog it is attached to and does nothing else.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.back;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
