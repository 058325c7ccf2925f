/*
 * Dialog button handler that only dismisses its dialog; serves as the cancel button of the
 * end-session prompt.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.evsavel;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
   }
}
