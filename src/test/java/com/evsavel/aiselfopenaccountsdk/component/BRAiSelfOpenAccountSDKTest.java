/*
 * Runs BRAiSelfOpenAccountSDK end to end under Robolectric, from start through its chain of
 * screens to the VideoRecordEvent callback. It works against EvsaVelServer and
 * EvsaVelQualityServer, whose static fields choose each case: accepted app id, heard speech, live
 * person, faces in view, dropped link. Every test starts the flow from a plain host activity and
 * then walks the screens with next, which waits for each started activity and builds it. idle and
 * idleUntil advance the main looper in 100 ms steps. The callback appends to completed or errors,
 * and the tests assert on those lists.
 */
package com.evsavel.aiselfopenaccountsdk.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Bitmap;
import android.util.Base64;
import java.io.ByteArrayOutputStream;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.evsavel.aiselfopenaccountsdk.activity.RecordVideoPlayActivity;
import com.evsavel.aiselfopenaccountsdk.config.AiSelfOpenAccountLibraryHelper;
import com.evsavel.aiselfopenaccountsdk.config.BusinessData;
import com.soltetra.evsavel.EvsaVelCoreSDK;
import org.robolectric.shadows.ShadowDialog;
import java.io.File;


import com.evsavel.aiselfopenaccountsdk.R;
import com.evsavel.aiselfopenaccountsdk.activity.AiSelfEnviromentDetectActivity;
import com.evsavel.aiselfopenaccountsdk.activity.AiSelfRecordVerifyActivity;
import com.evsavel.aiselfopenaccountsdk.activity.CompleteRecordActivity;
import com.evsavel.aiselfopenaccountsdk.activity.PrepareVideoVerifyActivity;
import com.evsavel.aiselfopenaccountsdk.activity.VideoVerifyActivity;
import com.evsavel.aiselfopenaccountsdk.component.interf.VideoRecordEvent;
import com.evsavel.aiselfopenaccountsdk.component.model.BusinessResult;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The AI self open-account video as the JS plug-in starts it, on the stand-in core.
 */
@RunWith(RobolectricTestRunner.class)
public class BRAiSelfOpenAccountSDKTest {

    /**
     * The app id sent in every request; tests that want a refused login change only the server's
     * side.
     */
    private static final String APP_ID = "aiopen-app";
    /**
     * Results the SDK reports through the callback, in arrival order; assertUploaded expects one
     * entry here and none in errors.
     */
    private final List<BusinessResult> completed = new ArrayList<>();
    private final List<BusinessResult> errors = new ArrayList<>();
    private final VideoRecordEvent callback = new VideoRecordEvent() {
        @Override
        public void onRecordCompleted(BusinessResult businessResult) {
            completed.add(businessResult);
        }

        @Override
        public void onError(BusinessResult businessResult) {
            errors.add(businessResult);
        }
    };
    /**
     * A plain Activity, built and set up fresh in each setUp, from which the SDK starts its
     * screens.
     */
    private Activity host;

    @Before
    public void setUp() {
        // The server is reset before its fields are set, so these are the values each test begins
        // with.
        EvsaVelServer.reset();
        EvsaVelServer.appId = APP_ID;
        EvsaVelServer.speech = "是的";
        // 1 << 30 is 1,073,741,824 bytes per second.
        EvsaVelServer.bytesPerSecond = 1 << 30;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // release runs before the server reset. The getToRecordParam test shows that release also
        // clears AiSelfOpenAccountLibraryHelper.isLogin.
        BRAiSelfOpenAccountSDK.getInstance().release();
        EvsaVelServer.reset();
    }

    /**
     * Builds the request JSON the SDK parses: login details matching EvsaVelServer, face
     * thresholds with a pass score of 0.6 above a no-pass score of 0.3, and an asrTime. It also
     * holds two quality rules (type 0 with only a question, type 1 with a question and a
     * comma-separated expectAnswer), the photo, and the liveness switch with its action sequence
     * as a JSON array string. liveness true routes the flow through the liveness screens first.
     */
    private JSONObject params(boolean liveness) throws Exception {
        JSONArray rules = new JSONArray()
                .put(new JSONObject().put("type", 0).put("checkQuestion", "欢迎办理开户业务"))
                .put(new JSONObject().put("type", 1).put("checkQuestion", "您是否本人自愿开户").put("expectAnswer", "是的,是"));
        return new JSONObject().put("strUserId", "u1001").put("loginIp", "127.0.0.1").put("loginPort", "8906")
                .put("loginAppId", APP_ID).put("hideMarkLogo", false).put("faceDetectTime", 3)
                .put("comparePassScore", 0.6).put("compareNoPassScore", 0.3).put("asrTime", 5)
                .put("qualityRuleJsonStr", rules.toString()).put("faceCompareImage", photo())
                .put("liveActionIsStart", liveness).put("liveActionSequence", "[1,5]");
    }

    /** The customer's ID photo, as the caller hands it in. */
    private static String photo() {
        // A blank 120x160 ARGB bitmap compressed to JPEG at quality 80; NO_WRAP keeps line breaks
        // out of the string placed in the JSON.
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
        return Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Steps the paused main looper 100 ms at a time and sleeps 2 ms of real time after each step,
     * giving other threads time to run. The loop rounds up: idle(250) runs three steps, 300 ms.
     */
    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(2);
            } catch (InterruptedException ignored) {
            }
        }
    }

    /** Runs the main looper (in 100 ms steps, up to 60 s) until the condition holds. */
    private static void idleUntil(java.util.function.BooleanSupplier condition) {
        // Returns without failing when time runs out, so each caller asserts the condition itself
        // afterwards.
        for (int t = 0; t < 600 && !condition.getAsBoolean(); t++) {
            idle(100);
        }
    }

    /**
     * Waits until the application records a started activity, takes it off the queue, and checks
     * that it targets type. It then builds and sets up that activity from the same intent, since
     * Robolectric only records starts. Each call consumes one start, so calls must follow the
     * flow's screen order.
     */
    private <T extends Activity> T next(Class<T> type) {
        final org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        idleUntil(() -> app.peekNextStartedActivity() != null);
        Intent intent = app.getNextStartedActivity();
        assertNotNull("no screen started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The dialog on screen that says the message, once there is one. */
    private static Dialog dialogSaying(String message) {
        // A one-element array because the lambda can only write through an effectively final
        // holder; a later matching dialog overwrites an earlier one.
        Dialog[] found = new Dialog[1];
        idleUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Only showing dialogs whose messageView text equals the message count.
                TextView text = d.findViewById(R.id.messageView);
                if (d.isShowing() && text != null && message.equals(text.getText().toString())) {
                    found[0] = d;
                }
            }
            return found[0] != null;
        });
        assertNotNull("no dialog saying " + message, found[0]);
        return found[0];
    }

    /**
     * Starts without liveness and passes the environment check after five seconds of looper time.
     * It stops once the recording screen is up, leaving the test to watch what recording brings.
     */
    private void startRecordingWithoutLiveness() throws Exception {
        BRAiSelfOpenAccountSDK.getInstance().start(host, params(false).toString(), callback);
        AiSelfEnviromentDetectActivity environment = next(AiSelfEnviromentDetectActivity.class);
        idle(5000);
        environment.findViewById(R.id.okView).performClick();
        next(AiSelfRecordVerifyActivity.class);
    }

    /** From the environment check through recording and the complete screen to the upload. */
    private CompleteRecordActivity recordFrom(AiSelfEnviromentDetectActivity environment) {
        idle(5000);
        environment.findViewById(R.id.okView).performClick();
        next(AiSelfRecordVerifyActivity.class);
        return next(CompleteRecordActivity.class);
    }

    /**
     * Clicks through the prepare screen and waits for the liveness check to pass on its own, which
     * leads on to the environment check.
     */
    private AiSelfEnviromentDetectActivity passLiveness() {
        next(PrepareVideoVerifyActivity.class).findViewById(R.id.bt_next).performClick();
        next(VideoVerifyActivity.class);
        return next(AiSelfEnviromentDetectActivity.class);
    }

    /**
     * Clicks upload and waits for any callback; the errors list is the failure message, so an
     * error shows in the report. Success is exactly one completion with aiStatus 0 and an existing
     * video file.
     */
    private void assertUploaded(CompleteRecordActivity complete) {
        complete.findViewById(R.id.uploadView).performClick();
        idleUntil(() -> !completed.isEmpty() || !errors.isEmpty());
        assertTrue(errors.toString(), errors.isEmpty());
        assertEquals(1, completed.size());
        assertEquals(0, completed.get(0).getAiStatus());
        assertTrue(new File(completed.get(0).getVideoFilePath()).isFile());
    }

    @Test
    public void withLivenessRecordsAndReportsTheVideo() throws Exception {
        BRAiSelfOpenAccountSDK.getInstance().start(host, params(true).toString(), callback);
        CompleteRecordActivity complete = recordFrom(passLiveness());
        // The complete screen's intent must flag face compare, face detect and answer as passed;
        // the false defaults make a missing extra fail.
        assertTrue(complete.getIntent().getBooleanExtra("isPassFaceCompare", false));
        assertTrue(complete.getIntent().getBooleanExtra("isPassFaceDetect", false));
        assertTrue(complete.getIntent().getBooleanExtra("isAnswerRight", false));
        assertUploaded(complete);
    }

    @Test
    public void refusedLoginReportsTheServersCode() throws Exception {
        // Only the server's accepted id changes, so login fails with ERROR_LOGIN_APPID and no
        // screen is started.
        EvsaVelServer.appId = "another-app";
        BRAiSelfOpenAccountSDK.getInstance().start(host, params(true).toString(), callback);
        idleUntil(() -> !errors.isEmpty());
        assertEquals(1, errors.size());
        assertEquals(EvsaVelCoreSDK.ERROR_LOGIN_APPID, errors.get(0).getAiStatus());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void failedLivenessKeepsWaitingUntilTheCustomerLeaves() throws Exception {
        // With no live person, liveness never passes. Ten seconds on the verify screen change
        // nothing, and back returns to the prepare screen without a callback. Only a back press
        // there reports 2100001.
        EvsaVelServer.livePerson = false;
        BRAiSelfOpenAccountSDK.getInstance().start(host, params(true).toString(), callback);
        next(PrepareVideoVerifyActivity.class).findViewById(R.id.bt_next).performClick();
        VideoVerifyActivity verify = next(VideoVerifyActivity.class);
        idle(10000);
        verify.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        PrepareVideoVerifyActivity prepare = next(PrepareVideoVerifyActivity.class);
        assertTrue(completed.isEmpty() && errors.isEmpty());
        prepare.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, errors.size());
        assertEquals(2100001, errors.get(0).getAiStatus());
    }

    @Test
    public void withoutLivenessGoesStraightToTheEnvironmentCheck() throws Exception {
        BRAiSelfOpenAccountSDK.getInstance().start(host, params(false).toString(), callback);
        CompleteRecordActivity complete = recordFrom(next(AiSelfEnviromentDetectActivity.class));
        // Playback on the complete screen loads the recorded path into the VideoView found
        // anywhere under recordVideoShowView.
        complete.findViewById(R.id.videoPlayView).performClick();
        assertEquals(complete.getIntent().getStringExtra("path"),
                shadowOf(findVideoView(complete.findViewById(R.id.recordVideoShowView))).getVideoPath());
        assertUploaded(complete);
    }

    @Test
    public void getToRecordParamRewritesTheStoredParamsAndReleaseDropsTheListener() throws Exception {
        // busType, prodCode and status go in with the request. getToRecordParam rewrites them in
        // the stored params as asserted below: busType becomes the number 1, prodCode is copied to
        // productNumber, status becomes 4, and qualityStatus 2 is added.
        BRAiSelfOpenAccountSDK.getInstance().start(host, params(false).put("busType", "Business01")
                .put("prodCode", "P01").put("status", "1").toString(), callback);
        next(AiSelfEnviromentDetectActivity.class);
        BRAiSelfOpenAccountSDK.getInstance().getToRecordParam(host);
        com.soltetra.evsavel.util.json.JSONObject stored = BusinessData.getInstance().getComponentParam();
        assertEquals(1, stored.optInt("busType"));
        assertEquals("P01", stored.optString("productNumber"));
        assertEquals("4", stored.optString("status"));
        assertEquals("2", stored.optString("qualityStatus"));

        // After release the helper is logged out, and a further getToRecordParam reports nothing
        // through the dropped listener.
        BRAiSelfOpenAccountSDK.getInstance().release();
        assertFalse(AiSelfOpenAccountLibraryHelper.isLogin);
        BRAiSelfOpenAccountSDK.getInstance().getToRecordParam(host);
        assertTrue(errors.isEmpty());
    }

    @Test
    public void playbackPlaysTheRecordedFile() throws Exception {
        // An empty file suffices, since only the path handed to the VideoView is checked.
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "record.mp4");
        assertTrue(video.createNewFile());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordVideoPlayActivity.class)
                .putExtra("path", video.getAbsolutePath());
        RecordVideoPlayActivity play = Robolectric.buildActivity(RecordVideoPlayActivity.class, intent).setup().get();
        VideoView videoView = findVideoView(play.findViewById(R.id.recordVideoShowView));
        assertEquals(video.getAbsolutePath(), shadowOf(videoView).getVideoPath());
        play.findViewById(R.id.cancel_view).performClick();
        assertTrue(play.isFinishing());
    }

    /**
     * Depth-first search that returns the first VideoView at or under view, or null when there is
     * none or view is null.
     */
    private static VideoView findVideoView(View view) {
        if (view instanceof VideoView) return (VideoView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                VideoView found = findVideoView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void badJsonReportsAParameterError() {
        // Unparseable JSON is reported at once with 2100002, with no idling needed.
        BRAiSelfOpenAccountSDK.getInstance().start(host, "{not json", callback);
        assertEquals(1, errors.size());
        assertEquals(2100002, errors.get(0).getAiStatus());
        assertTrue(completed.isEmpty());
    }

    @Test
    public void unansweredQuestionOffersARetryThatRecordsAgain() throws Exception {
        // With empty speech the retry dialog appears. Speech is restored before retry is clicked,
        // so the second recording passes.
        EvsaVelServer.speech = "";
        startRecordingWithoutLiveness();
        Dialog retry = dialogSaying("本视频见证失败，您可以重新发起录制");
        EvsaVelServer.speech = "是的";
        retry.findViewById(R.id.yes).performClick();
        assertUploaded(next(CompleteRecordActivity.class));
    }

    @Test
    public void compareBelowTheNoPassScoreStopsTheRecording() throws Exception {
        // With the holder out of view, the stop dialog appears and no further screen is started.
        EvsaVelServer.holderInView = false;
        startRecordingWithoutLiveness();
        dialogSaying("视频非本人录制");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(completed.isEmpty());
    }

    @Test
    public void secondFaceInViewStopsTheRecording() throws Exception {
        // Two faces in view bring the stop dialog, and no further screen is started.
        EvsaVelServer.facesInView = 2;
        startRecordingWithoutLiveness();
        dialogSaying("画面内检测到多人脸");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(completed.isEmpty());
    }

    @Test
    public void droppedLinkEndsTheFlowWithTheLinkCode() throws Exception {
        BRAiSelfOpenAccountSDK.getInstance().start(host, params(true).toString(), callback);
        // The link drops while the prepare screen waits, giving one ERROR_LINK_CLOSED error, a
        // finishing screen and a logged-out helper.
        PrepareVideoVerifyActivity prepare = next(PrepareVideoVerifyActivity.class);
        EvsaVelServer.dropLink();
        idle(1000);
        assertEquals(1, errors.size());
        assertEquals(EvsaVelCoreSDK.ERROR_LINK_CLOSED, errors.get(0).getAiStatus());
        assertTrue(prepare.isFinishing());
        assertFalse(AiSelfOpenAccountLibraryHelper.isLogin);
    }

    @Test
    public void lostLinkOnTheServersScriptEndsTheFlowOnceConfirmed() throws Exception {
        // Quality rules are registered under key 1 on EvsaVelQualityServer, and the request adds
        // processBool false, a fileList holding the photo, and business fields.
        com.soltetra.evsavel.EvsaVelQualityServer.reset();
        com.soltetra.evsavel.EvsaVelQualityServer.addQualityRules("1", new JSONArray()
                .put(new JSONObject().put("type", 0).put("broadcast", "欢迎办理开户业务").put("id", 1)));
        JSONObject remote = params(false).put("processBool", false).put("fileList", new JSONArray()
                .put(new JSONObject().put("type", "1").put("fileType", "1").put("fileBase64", photo())));
        // Each listed business field is set to 1 by splitting one space-separated string.
        for (String key : ("busType busSerialNumber custID custName socialType socialTypeName socialID socialBeginTime socialEndTime"
                + " custRiskLevel custRiskLevelName prodCode prodName prodRiskLevel prodRiskLevelName sysID sysIDName"
                + " custRiskLevelFlag custProdServiceFlag").split(" ")) {
            remote.put(key, "1");
        }
        BRAiSelfOpenAccountSDK.getInstance().start(host, remote.toString(), callback);
        AiSelfEnviromentDetectActivity environment = next(AiSelfEnviromentDetectActivity.class);
        idle(5000);
        environment.findViewById(R.id.okView).performClick();
        AiSelfRecordVerifyActivity record = next(AiSelfRecordVerifyActivity.class);
        idle(1000);
        EvsaVelServer.dropLink();
        // Confirming the lost-link dialog starts the exit.
        dialogSaying("与服务器失去连接！").findViewById(R.id.yes).performClick();
        // The trade update cannot reach the server and ends on its 10 s timeout, in real time.
        for (int i = 0; i < 150 && !record.isFinishing(); i++) {
            idle(100);
            Thread.sleep(100);
        }
        // The wait allows up to 150 rounds of 100 ms looper time plus 100 ms real sleep, about 15
        // s of real time, beyond the 10 s timeout.
        assertTrue(record.isFinishing());
        // Only the last reported error must be AC_ERROR_USER_EXIT; earlier entries are not
        // checked.
        assertEquals(com.evsavel.aiselfopenaccountsdk.component.model.CustomerErrorCode.AC_ERROR_USER_EXIT,
                errors.get(errors.size() - 1).getAiStatus());
    }

    @Test
    public void portThatIsNoNumberOrSequenceThatIsNoArrayReportsAParameterError() throws Exception {
        // 89O6 contains a letter O, so the port is no number; the latest dialog must no longer be
        // showing when start returns.
        BRAiSelfOpenAccountSDK.getInstance().start(host, params(false).put("loginPort", "89O6").toString(), callback);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // 1,5 is not a JSON array, unlike the [1,5] params normally sends; both failures arrive
        // synchronously as 2100002.
        BRAiSelfOpenAccountSDK.getInstance().start(host, params(true).put("liveActionSequence", "1,5").toString(), callback);
        assertEquals(2, errors.size());
        assertEquals(2100002, errors.get(0).getAiStatus());
        assertEquals(2100002, errors.get(1).getAiStatus());
        assertTrue(completed.isEmpty());
    }
}
