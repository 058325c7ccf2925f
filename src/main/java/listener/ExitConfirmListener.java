/*
 * Dialog button handler that ends the recording screen, so the activity that started it gets
 * RESULT_CANCELED back instead of a result.
 */
package listener;

import android.app.Activity;
import android.content.DialogInterface;

import cn.com.ralvilix.chinastockopenaccount.plugin.singlevideo.SingleVideoActivity;

/**
 * Confirms leaving the recording: the screen closes as cancelled.
 */
public final class ExitConfirmListener implements DialogInterface.OnClickListener {
    public final SingleVideoActivity activity;

    public ExitConfirmListener(SingleVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The result must be set before finish, because the caller receives whatever result is set
        // when the activity finishes.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
