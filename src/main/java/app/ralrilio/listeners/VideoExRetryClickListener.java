/*
 * Retry handler for the Ex certification activity. It hands all of its work to exitWithMessage and
 * passes null as the message, and it makes no use of which button was pressed.
 */
package app.ralrilio.listeners;

import android.content.DialogInterface;

import cn.com.ralvilix.chinastockopenaccount.plugin.evsavel.ralrilio.RalriLioCertificationActivityEx;

public final class VideoExRetryClickListener implements DialogInterface.OnClickListener {
    public final RalriLioCertificationActivityEx exActivity;

    public VideoExRetryClickListener(final RalriLioCertificationActivityEx ex) {
        exActivity = ex;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        exActivity.exitWithMessage(null);
    }
}
