/*
 * Runs the whole AI self-recording flow through the SDK singleton under Robolectric. setUp sets
 * the server fields for appId, the spoken reply and upload speed, and registers business SN1 with
 * its script rules and quality items. start sends the login and business parameters, and the two
 * callbacks collect into completed and errors. toRecording logs in, clicks next on the prepare
 * screen and builds the recording screen from the Intent it started, and toComplete polls until
 * the completion screen starts. The tests vary the reply, faces in view, link and file-server
 * folder to reach success, retry, skip, back-to-prepare, error and failed-upload paths, and they
 * also drive the success screen and tip view directly.
 */
package com.evsavel.aiselfrecordsdk.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.Button;

import com.evsavel.aiselfrecordsdk.R;
import com.evsavel.aiselfrecordsdk.activity.CompleteRecordActivity;
import com.evsavel.aiselfrecordsdk.activity.PrepareRecordActivity;
import com.evsavel.aiselfrecordsdk.activity.RecordVerifyActivity;
import com.evsavel.aiselfrecordsdk.component.interf.VideoRecordEvent;
import com.evsavel.aiselfrecordsdk.component.model.BusinessResult;
import com.soltetra.evsavel.EvsaVelQualityServer;
import com.soltetra.evsavel.EvsaVelServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Job 1: the AI self-recording as the JS bridge starts it, on the stand-in core and business platform.
 */
@RunWith(RobolectricTestRunner.class)
public class BRAiSelfRecordSDKTest {
    /**
     * Filled by onRecordCompleted; tests expect at most one entry.
     */
    private final List<BusinessResult> completed = new ArrayList<>();
    /**
     * Filled by onError and used as the assertion message when an expected screen is not started.
     */
    private final List<BusinessResult> errors = new ArrayList<>();
    /**
     * The bare activity the SDK is started from; the tip test also uses it as its window.
     */
    private Activity host;

    @After
    public void tearDown() {
        BRAiSelfRecordSDK.getInstance().release();
        // the SDK's loading dialog is a process-wide singleton; close it with this test's window
        com.evsavel.aiselfrecordsdk.view.LoadingDialog.getInstance().destroy();
    }

    @Before
    public void setUp() throws Exception {
        EvsaVelServer.reset();
        EvsaVelQualityServer.reset();
        EvsaVelServer.appId = "app1";
        // speech is what the server reports as the customer's reply; here it equals the first
        // comma-separated entry of r2's expectAnswer, and the last tag's result is later asserted
        // to be this value.
        EvsaVelServer.speech = "是";
        // 64L << 20 is 67,108,864 bytes per second, so the upload finishes within a few polling
        // turns.
        EvsaVelServer.bytesPerSecond = 64L << 20;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // What the broker has set up: the business order, its script and its quality rules.
        EvsaVelQualityServer.addBusiness("SN1", "tok1", new JSONObject().put("busType", "B1").put("sysID", "S1")
                .put("custName", "张三").put("custID", "C1"));
        // Rules for busType B1: r1's broadcast is plain text, while r2's broadcast is a JSON
        // string holding the question and the expected answers.
        EvsaVelQualityServer.addQualityRules("B1", new JSONArray()
                .put(new JSONObject().put("type", 0).put("id", "r1").put("broadcast", "您好，本次录制开始"))
                .put(new JSONObject().put("type", 1).put("id", "r2").put("broadcast",
                        new JSONObject().put("checkQuestion", "您是否清楚产品风险？").put("expectAnswer", "是,清楚").toString())));
        // The quality items are keyed by S1, the sysID of the business above, and every setting is
        // given as a string.
        EvsaVelQualityServer.addQualityItems("S1", new JSONObject().put("checkNum", "1").put("faceCheckIntervalDuration", "5")
                .put("blockFaceCheckConsecutiveFailNum", "2").put("answerDuration", "5").put("blockAnswerNegativeNum", "2")
                .put("list", new JSONArray().put(new JSONObject().put("itemKey", "QA").put("itemScore", 10))
                        .put(new JSONObject().put("itemKey", "PG").put("itemScore", 100))));
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** As EUExEvsaVel.startAISingleVideoEx calls it. */
    private void start(String appId) throws Exception {
        // The appId is the only parameter the tests vary; any value other than the server's app1
        // is refused.
        JSONObject params = new JSONObject().put("loginIp", "127.0.0.1").put("loginPort", "8906")
                .put("loginAppId", appId).put("token", "tok1").put("busSerialNumber", "SN1")
                .put("openFaceCompare", 0).put("speechRate", 1.0);
        BRAiSelfRecordSDK.getInstance().start(host, params.toString(), new VideoRecordEvent() {
            @Override
            public void onRecordCompleted(BusinessResult result) {
                completed.add(result);
            }

            @Override
            public void onError(BusinessResult result) {
                errors.add(result);
            }
        });
    }

    /** Starts, logs in, fetches the business and goes on from the prepare screen to the recording. */
    private Activity toRecording() throws Exception {
        start("app1");
        idle(3);
        // next checks that the prepare screen was the one started and builds it from that Intent,
        // so its extras reach the screen.
        next(PrepareRecordActivity.class).findViewById(R.id.bt_next).performClick();
        return next(RecordVerifyActivity.class);
    }

    /**
     * Takes the next started Intent, asserts its class with the errors as the message, and builds
     * the activity from that Intent so its extras are kept.
     */
    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(errors.toString(), type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Unlike getNextStartedActivity, peeking leaves the Intent queued for next to take.
     */
    private static Intent peekStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    private static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /**
     * Runs the main looper until the condition holds or time is up, giving the worker threads and
     * the upload's status timer (which polls each real second) a tenth of a real second each turn.
     */
    private static void runUntil(BooleanSupplier done, int turns) throws InterruptedException {
        // turns caps the loop: 60 turns means at most 60 simulated seconds and about 6 real
        // seconds of sleep.
        for (int i = 0; i < turns && !done.getAsBoolean(); i++) {
            idle(1);
            Thread.sleep(100);
        }
    }

    private Activity toComplete(Activity record) throws Exception {
        // Waits up to 60 turns for any screen to start, then asserts that it is the completion
        // screen.
        runUntil(() -> peekStarted() != null, 60);
        return next(CompleteRecordActivity.class);
    }

    @Test
    public void recordsUploadsAndReportsTheResult() throws Exception {
        Activity complete = toComplete(toRecording());
        // The completion screen's path extra must name a recording file that exists on disk.
        assertTrue(new File(complete.getIntent().getStringExtra("path")).exists());

        complete.findViewById(R.id.uploadView).performClick();
        runUntil(() -> !completed.isEmpty(), 60);

        assertEquals(errors.toString(), 1, completed.size());
        BusinessResult result = completed.get(0);
        assertEquals(0, result.getAiStatus());
        // T1 is the serial number the server gives to this recording, and it is also the key into
        // trades below.
        assertEquals("T1", result.getAiSerialNo());
        assertTrue(result.getVideoFilePath(), result.getVideoFilePath().endsWith(".mp4"));
        JSONObject trade = EvsaVelQualityServer.trades.get("T1");
        // A qualityStatus of 3 on the trade, together with both keys checked below, shows that the
        // score and the video were submitted.
        assertEquals(3, trade.getInt("qualityStatus"));
        assertTrue(trade.has("addQualityScore") && trade.has("addAndGetQualityVideo"));
        // the recording's tags: the question asked and the answer heard
        JSONArray tags = trade.getJSONArray("saveRealTag").getJSONObject(0).getJSONArray("list");
        // The answer is the last tag in the first saveRealTag entry.
        JSONObject answer = tags.getJSONObject(tags.length() - 1);
        assertEquals("您是否清楚产品风险？", answer.getString("checkQuestion"));
        assertEquals("是", answer.getString("result"));
    }

    @Test
    public void refusedAppIdReachesTheErrorCallback() throws Exception {
        // "other" does not match the server's appId, so the login is expected to fail with status
        // 205 and never complete.
        start("other");
        idle(2);
        assertEquals(1, errors.size());
        assertEquals(205, errors.get(0).getAiStatus());
        assertTrue(completed.isEmpty());
    }

    @Test
    public void wrongAnswerIsAskedAgainAndThenGoesOn() throws Exception {
        // This reply does not match r2's expected answers, so the question is expected to offer a
        // retry.
        EvsaVelServer.speech = "不清楚";
        Activity record = toRecording();
        // The retry button exists only once the answer has been judged, so the loop waits for it
        // to appear.
        runUntil(() -> record.findViewById(R.id.leftBtnView) != null, 60);
        Button retry = record.findViewById(R.id.leftBtnView);
        assertEquals("重新回答", retry.getText().toString());

        // The reply is changed before the click, so the second answer is accepted and the flow
        // reaches completion.
        EvsaVelServer.speech = "清楚";
        retry.performClick();
        toComplete(record);
    }

    @Test
    public void unansweredQuestionTimesOutAndCanBeSkipped() throws Exception {
        // With an empty reply no answer arrives, and the question is expected to time out and
        // offer the next-question button.
        EvsaVelServer.speech = "";
        Activity record = toRecording();
        runUntil(() -> record.findViewById(R.id.rightBtnView) != null, 60);
        Button skip = record.findViewById(R.id.rightBtnView);
        assertEquals("下一题", skip.getText().toString());

        skip.performClick();
        toComplete(record);
    }

    @Test
    public void faceLostOrMoreFacesEndTheRecordingBackToPrepare() throws Exception {
        // Runs the same flow for no face and for two faces; each turn ends by doing the cleanup
        // and setup that tearDown and setUp do between tests.
        for (int faces : new int[]{0, 2}) {
            EvsaVelServer.facesInView = faces;
            Activity record = toRecording();
            runUntil(() -> peekStarted() != null, 80);
            Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(PrepareRecordActivity.class.getName(), back.getComponent().getClassName());
            assertTrue(record.isFinishing());
            // Returning to prepare is expected to report through neither callback.
            assertTrue(completed.isEmpty() && errors.isEmpty());
            record.finish();
            BRAiSelfRecordSDK.getInstance().release();
            // After reset, appId and speech are set again as in setUp, because the next turn logs
            // in and answers with them.
            EvsaVelServer.reset();
            EvsaVelServer.appId = "app1";
            EvsaVelServer.speech = "是";
        }
    }

    @Test
    public void droppedLinkWhileRecordingReportsAnError() throws Exception {
        toRecording();
        // Five seconds let the recording get under way before the link is dropped.
        idle(5);
        EvsaVelServer.dropLink();
        runUntil(() -> !errors.isEmpty(), 20);
        assertEquals(1, errors.size());
        assertEquals(101, errors.get(0).getAiStatus());
        assertTrue(completed.isEmpty());
    }

    @Test
    public void failedUploadShowsTheTipAndSubmitsNothing() throws Exception {
        Activity complete = toComplete(toRecording());
        // A file is created here so that the folder set below lies beneath a regular file and
        // cannot be created.
        File notAFolder = File.createTempFile("fileserver", ".txt");
        // The file server's folder cannot exist, so storing the upload fails.
        EvsaVelServer.fileServerDir = new File(notAFolder, "in");

        complete.findViewById(R.id.uploadView).performClick();
        // Polls until a dialog exists and is showing, for at most 60 turns.
        runUntil(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(), 60);

        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertTrue(completed.isEmpty());
        // The trade lacks the video key, so nothing was submitted after the failed upload.
        assertFalse(EvsaVelQualityServer.trades.get("T1").has("addAndGetQualityVideo"));
    }

    /** The upload-success screen, which no screen starts: opened directly after the login. */
    @Test
    public void uploadSuccessScreenShowsTheTimeAndReportsCompletion() throws Exception {
        start("app1");
        idle(3);
        // recordTime is passed through unchanged into the elapsed-time label.
        Intent intent = new Intent(host, com.evsavel.aiselfrecordsdk.activity.UploadRecordSuccessActivity.class)
                .putExtra("recordTime", "00:12");
        Activity done = Robolectric.buildActivity(com.evsavel.aiselfrecordsdk.activity.UploadRecordSuccessActivity.class, intent)
                .setup().get();
        assertEquals("录制时长：00:12", ((android.widget.TextView) done.findViewById(R.id.recordElapseView)).getText().toString());

        done.findViewById(R.id.confirmView).performClick();
        // Confirming is expected to report one completion with aiStatus 0 and to finish the
        // screen.
        assertEquals(1, completed.size());
        assertEquals(0, completed.get(0).getAiStatus());
        assertTrue(done.isFinishing());
    }

    /** A type 2 tip hides after 3 s, unless a newer tip has replaced it by then. */
    @Test
    public void newerTipOutlastsTheEarlierTipsDismiss() {
        com.evsavel.aiselfrecordsdk.view.RecordTipView tip = new com.evsavel.aiselfrecordsdk.view.RecordTipView(host);
        host.setContentView(tip);
        // After 2 s this first tip is still within its 3 s.
        tip.showTip(2, "请正视摄像头");
        idle(2);
        // The newer tip arrives 2 s in; the earlier tip's hide falls due at 3 s, within the next
        // idle.
        tip.showTip(3, "光线过暗");
        idle(2);
        // At 4 s the earlier tip's hide has passed, yet the layout must still be visible for the
        // newer tip.
        assertEquals(android.view.View.VISIBLE, tip.findViewById(R.id.tipLayoutView).getVisibility());
    }
}
