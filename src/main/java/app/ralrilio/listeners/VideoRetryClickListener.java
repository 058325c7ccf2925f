/*
 * Retry handler for the plain certification activity. It only calls finishWithMessage with a null
 * message, and it ignores which dialog button was pressed.
 */
package app.ralrilio.listeners;

import android.content.DialogInterface;

import cn.com.ralvilix.chinastockopenaccount.plugin.evsavel.ralrilio.RalriLioCertificationActivity;

public final class VideoRetryClickListener implements DialogInterface.OnClickListener {
    public final RalriLioCertificationActivity activity;

    public VideoRetryClickListener(final RalriLioCertificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        activity.finishWithMessage(null);
    }
}
