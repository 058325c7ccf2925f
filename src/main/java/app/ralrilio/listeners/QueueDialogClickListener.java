/*
 * Handles a dialog button press for the certification activity it wraps, branching on that
 * activity's produceType. When produceType is 0 it builds a title-less, non-cancelable queue
 * dialog, stores the dialog and its inflated layout in the activity's own fields, sizes and shows
 * it, and then makes the EvsaVel calls when userId is set. For any other produceType it only stops
 * recording.
 */
package app.ralrilio.listeners;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.chinastockopenaccount.plugin.evsavel.ralrilio.RalriLioCertificationActivity;

import com.soltetra.evsavel.EvsaVelCoreSDK;

public final class QueueDialogClickListener implements DialogInterface.OnClickListener {
    public final RalriLioCertificationActivity activity;

    public QueueDialogClickListener(final RalriLioCertificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        if (activity.produceType == 0) {
            // The new dialog replaces whatever activity.dialog held before, so each press in this
            // branch leaves the activity pointing at the latest queue dialog.
            activity.dialog = new Dialog(activity, R.style.custom_dialog);
            activity.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            activity.dialog.setCancelable(false);
            activity.queueView = View.inflate(activity, R.layout.uex_ralrilio_activity_queue, null);
            activity.dialog.setContentView(activity.queueView);
            // Size the queue dialog to 350 x 400 dp
            WindowManager.LayoutParams params = activity.dialog.getWindow().getAttributes();
            // Converts dp to pixels, with the added 0.5 rounding to the nearest pixel: at density
            // 2.0, 350 * 2.0 + 0.5 = 700.5, cast to 700; at density 1.5, 400 * 1.5 + 0.5 = 600.5,
            // cast to 600.
            params.width = (int) (350 * activity.getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
            params.height = (int) (400 * activity.getApplicationContext().getResources().getDisplayMetrics().density + 0.5f);
            // Edits to the attribute object take effect only once they are written back here, and
            // this happens before show.
            activity.dialog.getWindow().setAttributes(params);
            activity.dialog.show();

            // The EvsaVel calls run only for a non-zero userId. With userId 0 the dialog is shown
            // without them.
            if (activity.userId != 0) {
                EvsaVelCoreSDK.SetSDKOptionInt(200, 0);
                EvsaVelCoreSDK.ObjectSetIntValue(8, activity.userId, 9, 10);
                EvsaVelCoreSDK.ObjectSetIntValue(8, activity.userId, 10, -1);
                EvsaVelCoreSDK.ObjectControl(4, -1, 3, activity.userId, 0, 0, 0, "");
            }
        } else {
            // Every non-zero produceType, negative values included, ends up here.
            activity.stopRecording();
        }
    }
}
