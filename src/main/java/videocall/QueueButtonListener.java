package videocall;

import android.app.Activity;
import android.view.View;

import com.soltetra.evsavel.EvsaVelCoreSDK;

import cn.com.ralvilix.chinastockopenaccount.plugin.evsavel.RalvilixEvsaVelActivity;

/**
 * The queue screen's cancel button: leaves the queue and the branch, then closes the screen as
 * cancelled.
 */
public final class QueueButtonListener implements View.OnClickListener {
    public final RalvilixEvsaVelActivity activity;

    public QueueButtonListener(RalvilixEvsaVelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        EvsaVelCoreSDK.ObjectControl(5, activity.queueId, 502, 0, 0, 0, 0, "");
        EvsaVelCoreSDK.ObjectControl(4, activity.branchId, 402, 0, 0, 0, 0, "");
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
