/*
 * Confirm handler for the Ex certification activity: it sets returnDataOnFinish to true and then
 * stops recording.
 */
package app.ralrilio.listeners;

import android.content.DialogInterface;

import cn.com.ralvilix.chinastockopenaccount.plugin.evsavel.ralrilio.RalriLioCertificationActivityEx;

public final class VideoExConfirmClickListener implements DialogInterface.OnClickListener {
    public final RalriLioCertificationActivityEx exActivity;

    public VideoExConfirmClickListener(final RalriLioCertificationActivityEx ex) {
        exActivity = ex;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // The flag is set first, so it is already true while stopRecording runs.
        exActivity.returnDataOnFinish = true;
        exActivity.stopRecording();
    }
}
