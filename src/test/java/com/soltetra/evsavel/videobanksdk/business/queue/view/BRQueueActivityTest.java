/*
 * Checks the queue screen through its whole life. It covers route lookup and position updates, the
 * calling dialog and the hand-over to the video screen, cancelling with confirmation, the
 * long-wait tip, and an agent refusing the call. Each test reaches the screen through queuePage,
 * which starts the SDK and idles past the login. Time is moved with the main looper, except for
 * the wait-tip timer, which runs on its own thread and needs real waiting through awaitReal.
 */
package com.soltetra.evsavel.videobanksdk.business.queue.view;

import static com.soltetra.evsavel.videobanksdk.VideoBankTestSupport.clickDialog;
import static com.soltetra.evsavel.videobanksdk.VideoBankTestSupport.idle;
import static com.soltetra.evsavel.videobanksdk.VideoBankTestSupport.pluginModel;
import static com.soltetra.evsavel.videobanksdk.VideoBankTestSupport.queuePage;
import static com.soltetra.evsavel.videobanksdk.VideoBankTestSupport.startedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.widget.TextView;

import com.soltetra.evsavel.EvsaVelServer;
import com.soltetra.evsavel.videobanksdk.R;
import com.soltetra.evsavel.videobanksdk.VideoBankTestSupport;
import com.soltetra.evsavel.videobanksdk.business.videochat.view.BRRecordVideoActivity;
import com.soltetra.evsavel.videobanksdk.errormodel.BRErrorCode;
import com.soltetra.evsavel.videobanksdk.routing.brcontext.BRSDKConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BRQueueActivityTest {

    private Activity host;
    private final VideoBankTestSupport.RecordEvent event = new VideoBankTestSupport.RecordEvent();

    @Before
    public void setUp() {
        host = VideoBankTestSupport.hostPage();
    }

    @After
    public void tearDown() {
        VideoBankTestSupport.tearDown();
    }

    @Test
    public void routeQueryThenPositionAndWaitThenCallingDialogThenVideoPage() {
        // no hall and queue ids: the route comes from the business server
        BRQueueActivity queue = queuePage(host, pluginModel("", ""), event);
        idle(800);
        TextView position = queue.findViewById(R.id.sdk_queue_show);
        String first = position.getText().toString();
        // The position is checked by the digit its text contains: 3 at first, then 2 after one
        // more second of looper time. The assert prints the first text if the check fails.
        assertTrue(first, first.contains("3"));
        idle(1000);
        assertTrue(position.getText().toString().contains("2"));
        // The waiting-time text is filled in alongside the position.
        assertFalse(((TextView) queue.findViewById(R.id.sdk_queue_time)).getText().toString().isEmpty());

        idle(3500); // the agent takes this customer: the call is placed
        assertEquals(queue.getString(R.string.sdk_calling),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sdk_dialog_title_view)).getText().toString());
        idle(2000);
        // Two seconds after the calling dialog, the queue screen finishes, and the next started
        // activity must be the video screen.
        assertTrue(queue.isFinishing());
        startedActivity(BRRecordVideoActivity.class);
    }

    @Test
    public void cancelAsksFirstAndOnlyTheConfirmLeavesTheQueue() {
        BRQueueActivity queue = queuePage(host, pluginModel("1001", "2001"), event);
        idle(800);
        // The first cancel press only opens a confirm dialog; its cancel button keeps the queue
        // running.
        queue.findViewById(R.id.sdk_cancel_view).performClick();
        clickDialog(R.id.sdk_dialog_btn_cancel);
        assertFalse(queue.isFinishing());

        // The back key opens the same confirm dialog; only its ok button finishes the screen and
        // reports ERROR_CANCEL_QUEUE_BY_USER.
        queue.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        clickDialog(R.id.sdk_dialog_btn_ok);
        assertTrue(queue.isFinishing());
        assertEquals(BRErrorCode.ERROR_CANCEL_QUEUE_BY_USER, event.error.errCode);
    }

    @Test
    public void longWaitAsksWhetherToGoOnQueuing() throws InterruptedException {
        // One second instead of the usual 180. The field is static and shared by every later test,
        // so finally puts it back.
        BRSDKConstants.CustomConfig.WaitTipTime = 1;
        try {
            BRQueueActivity queue = queuePage(host, pluginModel("1001", "2001"), event);
            idle(800);
            // the tip timer runs on its own thread
            VideoBankTestSupport.awaitReal(() -> ShadowDialog.getLatestDialog().findViewById(R.id.sdk_dialog_content_tip_view) != null);
            assertEquals(queue.getString(R.string.sdk_wait_queue_time_tip),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.sdk_dialog_content_tip_view)).getText().toString());
            clickDialog(R.id.sdk_dialog_btn_cancel); // "cancel queuing"
            // Declining to go on queuing ends the run the same way as a confirmed cancel.
            assertTrue(queue.isFinishing());
            assertEquals(BRErrorCode.ERROR_CANCEL_QUEUE_BY_USER, event.error.errCode);
        } finally {
            BRSDKConstants.CustomConfig.WaitTipTime = 3 * 60;
        }
    }

    @Test
    public void agentRejectingTheCallEndsTheRunWithTheRejection() {
        // The agent now refuses the call; hostPage resets the server before the next test.
        EvsaVelServer.agent = EvsaVelServer.AgentMode.REJECTS;
        BRQueueActivity queue = queuePage(host, pluginModel("1001", "2001"), event);
        // Seven seconds of looper time covers the queue, the call request and its refusal.
        idle(7000);
        assertTrue(queue.isFinishing());
        assertEquals(100104, event.error.errCode);
        // The refusal reaches the host as an error carrying the rejected-call message.
        assertEquals(queue.getString(R.string.sdk_video_call_request_rejected), event.error.errMsg);
    }
}
