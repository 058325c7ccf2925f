/*
 * Robolectric tests of the two video flows the uexEvsaVel plugin starts, a two-way video with an
 * agent and an AI self-recording. Each flow answers the page with JSON through a callback whose
 * name uses the uexAnyChat prefix. EvsaVelServer and EvsaVelQualityServer are set up through
 * static fields and methods before each call. The tests then walk the SDK screens with
 * PageDriver.next.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.evsavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import cn.com.ralvilix.chinastockopenaccount.PageDriver;
import cn.com.ralvilix.chinastockopenaccount.plugin.singlevideo.EvsavelConnectActivity;

import com.evsavel.aiselfrecordsdk.R;
import com.evsavel.aiselfrecordsdk.activity.CompleteRecordActivity;
import com.evsavel.aiselfrecordsdk.activity.PrepareRecordActivity;
import com.evsavel.aiselfrecordsdk.activity.RecordVerifyActivity;
import com.soltetra.evsavel.EvsaVelQualityServer;
import com.soltetra.evsavel.EvsaVelServer;
import com.soltetra.evsavel.videobanksdk.business.videochat.view.BRRecordVideoActivity;
import com.soltetra.evsavel.videobanksdk.errormodel.BRErrorCode;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 14: the AI two-way video (video-bank SDK) and the AI self-recording SDK report to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageDriver.RecordingWebView.class)
public class AiVideoTest {

    @After
    public void tearDown() {
        PageDriver.tearDown();
    }

    @Before
    public void setUp() {
        // Tearing down first clears anything a test run earlier left in PageDriver, before the app
        // id and grants are set again.
        PageDriver.tearDown();
        EvsaVelServer.appId = "registered-app";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * Polls up to 100 rounds, each advancing the looper 100 ms and sleeping 20 ms (up to ten
     * seconds of looper time and about two of real time), then parses the callback's last value as
     * JSON.
     */
    private static JSONObject waitFor(String callback) throws Exception {
        for (int i = 0; i < 100 && PageDriver.lastCallback(callback) == null; i++) {
            PageDriver.idleFor(100);
            Thread.sleep(20);
        }
        return new JSONObject(PageDriver.lastCallback(callback));
    }

    @Test
    public void twoWayVideoReportsTheSdkResultAfterADelay() throws Exception {
        PageDriver page = PageDriver.open();
        // The app id passed here differs from the one registered in setUp, and the flow is
        // expected to report a non-zero errCode together with an errMsg.
        page.call("uexEvsaVel", "startAIDobuleVideo", "10001", "127.0.0.1", "8906", "other-app", "1001", "2001", "{}");
        JSONObject result = waitFor("uexAnyChatcbstartAIDobuleVideo");
        assertNotEquals(0, result.getInt("errCode"));
        assertTrue(result.has("errMsg"));
    }

    @Test
    public void selfRecordingReportsTheSdkResult() throws Exception {
        PageDriver page = PageDriver.open();
        page.call("uexEvsaVel", "startAISingleVideo", "127.0.0.1", "8906", "other-app", "token-1", "BUS0001", "0");
        // There is no result straight after the call; it only arrives once time has passed.
        assertNull(PageDriver.lastCallback("uexAnyChatcbstartAISingleVideo"));
        JSONObject result = waitFor("uexAnyChatcbstartAISingleVideo");
        assertTrue(result.has("aiStatus"));
        assertTrue(result.has("aiMsg"));
        page.call("uexEvsaVel", "startAISingleVideoEx", "127.0.0.1", "8906", "other-app", "token-2", "BUS0002", "1", "1.2");
        // The Ex variant reports on the same callback, so after ten seconds of looper time the
        // page has two results in all.
        PageDriver.idleFor(10000);
        assertEquals(2, PageDriver.callbacks("uexAnyChatcbstartAISingleVideo").size());
    }

    @Test
    public void selfRecordingAfterASingleRecordingOpensOnePrepareScreenAndAnswersTheTrade() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MODIFY_AUDIO_SETTINGS);
        // First a single recording: its connect screen logs in, opens the recording and ends.
        EvsaVelServer.appId = "";
        PageDriver page = PageDriver.open();
        page.call("uexSingleVideo", "open", "10001", "127.0.0.1", "8906", "请朗读：本人自愿开户");
        ActivityController<EvsavelConnectActivity> connect = Robolectric.buildActivity(EvsavelConnectActivity.class,
                shadowOf(page.activity).getNextStartedActivityForResult().intent).setup();
        PageDriver.idleFor(1000);
        // After a second of looper time the connect screen has started the recording for a result;
        // answering it as cancelled lets the connect screen end before it is destroyed.
        Intent record = shadowOf(connect.get()).getNextStartedActivityForResult().intent;
        shadowOf(connect.get()).receiveResult(record, Activity.RESULT_CANCELED, null);
        connect.pause().stop().destroy();
        // Clearing the queue of started activities keeps the single recording's screens away from
        // the next calls below.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // Then the self-recording of a business order the broker has set up.
        EvsaVelServer.appId = "registered-app";
        // The quality server gets one order: serial SN1 with token tok1 maps to business type B1
        // and system S1, B1 has a single broadcast rule, and S1 has two scored check items.
        EvsaVelQualityServer.reset();
        EvsaVelServer.speech = "是";
        EvsaVelQualityServer.addBusiness("SN1", "tok1", new JSONObject().put("busType", "B1").put("sysID", "S1"));
        EvsaVelQualityServer.addQualityRules("B1", new JSONArray()
                .put(new JSONObject().put("type", 0).put("id", "r1").put("broadcast", "您好，本次录制开始")));
        EvsaVelQualityServer.addQualityItems("S1", new JSONObject().put("checkNum", "1").put("list", new JSONArray()
                .put(new JSONObject().put("itemKey", "QA").put("itemScore", 10))
                .put(new JSONObject().put("itemKey", "PG").put("itemScore", 100))));
        page.call("uexEvsaVel", "startAISingleVideo", "127.0.0.1", "8906", "registered-app", "tok1", "SN1", "0");
        // Next is clicked on the prepare screen, the verify screen runs by itself, and upload on
        // the complete screen sends the result to the page.
        PageDriver.next(PrepareRecordActivity.class).findViewById(R.id.bt_next).performClick();
        PageDriver.next(RecordVerifyActivity.class);
        PageDriver.next(CompleteRecordActivity.class).findViewById(R.id.uploadView).performClick();
        JSONObject result = waitFor("uexAnyChatcbstartAISingleVideo");
        assertEquals(0, result.getInt("aiStatus"));
        assertEquals("T1", result.getString("aiSerialNo"));
    }

    @Test
    public void twoWayVideoReportsTheAgentsBusinessResult() throws Exception {
        // With no one queued ahead and a 300 ms agent delay, the flow can go from the queue to the
        // recording within the idling below.
        EvsaVelServer.queueAhead = 0;
        EvsaVelServer.agentDelayMs = 300;
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        // Every media source reports a 100 ms duration and no preparation delay, so sounds played
        // through MediaPlayer finish quickly.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        PageDriver page = PageDriver.open();
        page.call("uexEvsaVel", "startAIDobuleVideo", "10001", "127.0.0.1", "8906", "registered-app", "1001", "2001", "{}");
        PageDriver.idleFor(500);
        PageDriver.next(com.soltetra.evsavel.videobanksdk.business.queue.view.BRQueueActivity.class);
        PageDriver.idleFor(1500);
        PageDriver.next(BRRecordVideoActivity.class);
        PageDriver.idleFor(500);
        // The agent sends a business result with status 0 and then hangs up; the page is expected
        // to receive the SDK's business-complete error code.
        EvsaVelServer.agentSend("{\"cmd\":\"CMD_Business_Result\",\"data\":{\"status\":0}}");
        PageDriver.idleFor(100);
        EvsaVelServer.agentHangUp(1);
        assertEquals(BRErrorCode.ERROR_BUSINESS_COMPLETE, waitFor("uexAnyChatcbstartAIDobuleVideo").getInt("errCode"));
    }
}
