package com.soltetra.evsavel.videobanksdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.EvsaVelServer;
import com.soltetra.evsavel.videobanksdk.errormodel.BRResultMode;
import com.soltetra.evsavel.videobanksdk.routing.brcontext.BRTransferModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The host page, the stand-in servers and the host's result listener, as the JS plugin uses the SDK. */
public final class VideoBankTestSupport {
    public static final String APP_ID = "vbank-app";

    /** What the host app is told at the end of a run. */
    public static class RecordEvent implements BRVideoRecordEvent {
        public BRResultMode completed;
        public BRResultMode error;

        @Override
        public void onRecordCompleted(BRResultMode brResultMode) {
            completed = brResultMode;
        }

        @Override
        public void onError(BRResultMode brResultMode) {
            error = brResultMode;
        }
    }

    private VideoBankTestSupport() {
    }

    /** Default servers, the four permissions granted, and a started host page. */
    public static Activity hostPage() {
        EvsaVelServer.reset();
        EvsaVelServer.appId = APP_ID;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // The ring and hold tones are tiny silent clips; the shadow player needs their length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        // The core is a process-wide singleton that keeps the first test's application; received
        // files go to this test's app folder, as they would in the one app of a real process.
        EvsaVelCoreSDK.SetSDKOptionString(14, new File(RuntimeEnvironment.getApplication().getFilesDir(), "evsavel/temp").getPath());
        // The permission library keeps the first Application it saw for the whole process; a real
        // app hands it its own at start, so each test's host does.
        com.blankj.utilcode.util.Utils.init(RuntimeEnvironment.getApplication());
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        CONTROLLERS.add(controller);
        return controller.get();
    }

    /** The model as the JS plugin's startAIDobuleVideo builds it. */
    public static BRTransferModel pluginModel(String areaId, String queueId) {
        BRTransferModel model = new BRTransferModel();
        model.setUserName("user1");
        model.setLoginIp("127.0.0.1");
        model.setLoginPort("8906");
        model.setLoginAppId(APP_ID);
        model.setUserId("user1");
        model.setNeedQueue(true);
        model.setAreaId(areaId);
        model.setQueueId(queueId);
        model.setBusinessExtra("{\"tradeNo\":\"T1\"}");
        return model;
    }

    /** Starts the SDK as the JS plugin does and returns the queue screen it opens after the login. */
    public static com.soltetra.evsavel.videobanksdk.business.queue.view.BRQueueActivity queuePage(
            Activity host, BRTransferModel model, RecordEvent event) {
        EvsaVelVideoBankSDK.getInstance().start(host, model, event);
        idle(500);
        return startedActivity(com.soltetra.evsavel.videobanksdk.business.queue.view.BRQueueActivity.class);
    }

    /** Runs to the video screen with the agent answering at once, and lets it enter the room. */
    public static com.soltetra.evsavel.videobanksdk.business.videochat.view.BRRecordVideoActivity videoPage(
            Activity host, BRTransferModel model, RecordEvent event) {
        EvsaVelServer.queueAhead = 0;
        EvsaVelServer.queueStepMs = 100;
        EvsaVelServer.agentDelayMs = 300;
        queuePage(host, model, event);
        idle(1500);
        com.soltetra.evsavel.videobanksdk.business.videochat.view.BRRecordVideoActivity video =
                startedActivity(com.soltetra.evsavel.videobanksdk.business.videochat.view.BRRecordVideoActivity.class);
        idle(500);
        return video;
    }

    /** Presses a button of the dialog on top. */
    public static void clickDialog(int buttonId) {
        ShadowDialog.getLatestDialog().findViewById(buttonId).performClick();
    }

    /** For work that runs on its own timer threads in real time: waits up to 5 s for the condition. */
    public static void awaitReal(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            idle(100);
        }
    }

    public static void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Builds the activity that the code under test started last, as the system would. */
    public static <T extends Activity> T startedActivity(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        lastController = controller;
        CONTROLLERS.add(controller);
        return controller.get();
    }

    private static final List<ActivityController<? extends Activity>> CONTROLLERS = new ArrayList<>();

    /** Ends every page as the system would once the test is over, then the SDK as the host does. */
    public static void tearDown() {
        for (ActivityController<? extends Activity> controller : CONTROLLERS) {
            controller.pause().stop().destroy();
        }
        CONTROLLERS.clear();
        EvsaVelVideoBankSDK.getInstance().release(true);
        EvsaVelCoreSDK.SetSDKOptionString(14, "");
    }

    /** The lifecycle of the activity built last, for tests that bring it back to the front. */
    public static ActivityController<? extends Activity> lastController;
}
