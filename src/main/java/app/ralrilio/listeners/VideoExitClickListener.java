/*
 * Exit handler for the plain certification activity: it stops recording first and then finishes
 * the activity. The dialog and which-button arguments are ignored.
 */
package app.ralrilio.listeners;

import android.content.DialogInterface;

import cn.com.ralvilix.chinastockopenaccount.plugin.evsavel.ralrilio.RalriLioCertificationActivity;

public final class VideoExitClickListener implements DialogInterface.OnClickListener {
    public final RalriLioCertificationActivity activity;

    public VideoExitClickListener(final RalriLioCertificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        activity.stopRecording();
        activity.finish();
    }
}
