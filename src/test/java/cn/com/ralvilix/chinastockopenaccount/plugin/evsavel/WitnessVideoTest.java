/*
 * Drives the witness-video plugin end to end under Robolectric. A page driver calls the plugin's
 * start methods, and the test builds each queue or video screen from the intent the plugin started
 * for result. It then passes each screen's result back by hand to the screen that opened it. setUp
 * tunes the EvsaVelServer's static fields to one customer ahead, a 200 ms queue step and a 300 ms
 * agent delay, and the timed idles below are sized against those values. The page's last start
 * callback tells whether the session passed, was cancelled or failed.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.evsavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.chinastockopenaccount.PageDriver;

import com.soltetra.evsavel.EvsaVelServer;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.Charset;

/** Job 12: queued witness video with an agent. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageDriver.RecordingWebView.class)
public class WitnessVideoTest {

    @After
    public void tearDown() {
        PageDriver.tearDown();
    }

    @Before
    public void setUp() {
        // Tearing down before each test as well as after it clears state left by an earlier test
        // in the same JVM, since the driver's callbacks and the server settings are static.
        PageDriver.tearDown();
        // These static settings outlive a test, so every one is set again here; ReadmeActivityTest
        // changes queueAhead and agentDelayMs as well.
        EvsaVelServer.queueAhead = 1;
        EvsaVelServer.queueStepMs = 200;
        EvsaVelServer.agentDelayMs = 300;
        // The queue and video screens are opened with camera and audio permissions already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
    }

    /**
     * Robolectric only records activity starts without launching them, so this takes the page's
     * next start-for-result, checks that it targets the queue screen, and creates that screen from
     * the same intent.
     */
    private static RalvilixEvsaVelActivity queueScreen(PageDriver page) {
        ShadowActivity.IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(RalvilixEvsaVelActivity.class.getName(), started.intent.getComponent().getClassName());
        return PageDriver.screen(RalvilixEvsaVelActivity.class, started.intent);
    }

    /**
     * Robolectric does not route results between activities, so this copies the finishing screen's
     * result code and data into the caller, then idles so the caller's follow-up work runs.
     * Checking isFinishing first proves the screen closed itself before its result is read.
     */
    private static void handBack(Activity from, Activity to, ShadowActivity.IntentForResult started) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(started.intent, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        PageDriver.idle();
    }

    @Test
    public void agentCallsShowsTheWitnessCardAndPassesTheCustomer() throws Exception {
        PageDriver page = PageDriver.open();
        page.call("uexEvsaVel", "startActivity", "10001", "127.0.0.1", "8906", "Hall 1001", "Queue 2001",
                LocalServer.get().url("/witness"));
        RalvilixEvsaVelActivity queue = queueScreen(page);
        // One second spans several 200 ms queue steps, so by then the queue line shows its count
        // text.
        PageDriver.idleFor(1000);
        assertTrue(((TextView) queue.findViewById(R.id.queue_show)).getText().toString().startsWith("当前排队人数共"));

        // The agent picks the customer up with an auto-mode video call command.
        EvsaVelServer.agentSendRaw(("{\"commandType\":\"videoCall\",\"isAutoMode\":1,\"targetUserId\":"
                + EvsaVelServer.agentId + "}").getBytes(Charset.forName("GBK")));
        // The command is sent as GBK bytes, and the idle lets the queue screen handle it and start
        // the video screen for result.
        PageDriver.idleFor(1000);
        ShadowActivity.IntentForResult videoStarted = shadowOf(queue).getNextStartedActivityForResult();
        assertEquals(RalvilixVideoActivity.class.getName(), videoStarted.intent.getComponent().getClassName());
        RalvilixVideoActivity video = PageDriver.screen(RalvilixVideoActivity.class, videoStarted.intent);
        // Polls at most 300 times with 10 ms sleeps, about three seconds, idling on each pass,
        // until the info panel is visible. The loop ends either way, and the name assertion then
        // fails if the panel never showed.
        for (int i = 0; i < 300 && video.findViewById(R.id.llInfo).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            PageDriver.idle();
        }
        // The greedy regex strips everything up to the last ASCII or full-width colon, so a label
        // such as "Agent: agent01" reduces to "agent01".
        assertEquals("agent01", ((TextView) video.findViewById(R.id.tvName)).getText().toString().replaceAll(".*[:：]", ""));

        // The agent ends the call with code 2; the video screen must be finishing afterwards for
        // handBack to pass.
        EvsaVelServer.agentHangUp(2);
        PageDriver.idle();
        handBack(video, queue, videoStarted);
        // queueScreen already used up the queue screen's start record, so a new one is built from
        // its intent with request code 1 to route its result to the page.
        ShadowActivity.IntentForResult queueStarted = new ShadowActivity.IntentForResult(queue.getIntent(), 1, null);
        handBack(queue, page.activity, queueStarted);
        // "true" reaches the page only after both results have travelled back down the chain.
        assertEquals("true", PageDriver.lastCallback("uexAnyChatcbStartActivity"));
    }

    @Test
    public void leavingTheQueueAnswersCancel() {
        PageDriver page = PageDriver.open();
        page.call("uexEvsaVel", "startActivityEx", "10001", "127.0.0.1", "8906", "Hall 1001", "Queue 2001",
                LocalServer.get().url("/witness"), "");
        RalvilixEvsaVelActivity queue = queueScreen(page);
        PageDriver.idleFor(300);
        // Clicking queue_btn1 leaves the queue; handBack then checks that the queue screen is
        // finishing and passes its result to the page.
        queue.findViewById(R.id.queue_btn1).performClick();
        handBack(queue, page.activity, new ShadowActivity.IntentForResult(queue.getIntent(), 1, null));
        assertEquals("cancel", PageDriver.lastCallback("uexAnyChatcbStartActivity"));
    }

    @Test
    public void missingFieldAnswersFalseAloneAndV6ConnectsToTheServerAddress() {
        PageDriver page = PageDriver.open();
        // A null server address makes startActivity answer "false" at once.
        page.call("uexEvsaVel", "startActivity", "10001", null, "8906", "Hall 1001", "Queue 2001",
                LocalServer.get().url("/witness"));
        assertEquals("false", PageDriver.lastCallback("uexAnyChatcbStartActivity"));
        // Null here means no screen was started for result after the failed call.
        assertNull(shadowOf(page.activity).getNextStartedActivityForResult());

        // The V6 variant has a null in its third slot and still reaches the queue screen, whose
        // count text proves it connected.
        page.call("uexEvsaVel", "startActivityExV6", "10001", "127.0.0.1", null, "8906", "01", "Hall 1001",
                "Queue 2001", LocalServer.get().url("/witness"), "");
        RalvilixEvsaVelActivity queue = queueScreen(page);
        PageDriver.idleFor(1000);
        assertTrue(((TextView) queue.findViewById(R.id.queue_show)).getText().toString().startsWith("当前排队人数共"));
    }
}
