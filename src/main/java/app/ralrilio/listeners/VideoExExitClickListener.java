/*
 * Exit handler for the Ex certification activity: it stops recording and then finishes the
 * activity. This order ends recording before finish starts the activity's teardown.
 */
package app.ralrilio.listeners;

import android.content.DialogInterface;

import cn.com.ralvilix.chinastockopenaccount.plugin.evsavel.ralrilio.RalriLioCertificationActivityEx;

public final class VideoExExitClickListener implements DialogInterface.OnClickListener {
    public final RalriLioCertificationActivityEx exActivity;

    public VideoExExitClickListener(final RalriLioCertificationActivityEx ex) {
        this.exActivity = ex;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        this.exActivity.stopRecording();
        this.exActivity.finish();
    }
}
