/*
 * Drives the video-bank SDK's start entry point end to end under Robolectric against the
 * in-process EvsaVelServer, checking which screen opens and what the host's result listener
 * receives. Before each test, a fresh host page comes from VideoBankTestSupport, which also resets
 * the server and grants the permissions. After each test, every page is destroyed and the SDK
 * released. Time moves only when the main looper is idled, so the waits stand for the server's
 * scheduled delays, not real time. Results are read from the RecordEvent fields, which stay null
 * until the SDK calls the listener.
 */
package com.soltetra.evsavel.videobanksdk;

import static com.soltetra.evsavel.videobanksdk.VideoBankTestSupport.idle;
import static com.soltetra.evsavel.videobanksdk.VideoBankTestSupport.startedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import com.blankj.utilcode.util.UtilsTransActivity;

import com.soltetra.evsavel.EvsaVelServer;
import com.soltetra.evsavel.videobanksdk.business.queue.view.BRQueueActivity;
import com.soltetra.evsavel.videobanksdk.business.videochat.view.BRRecordVideoActivity;
import com.soltetra.evsavel.videobanksdk.errormodel.BRErrorCode;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.videobanksdk.common.login.BRLoginConfig;
import com.soltetra.evsavel.videobanksdk.routing.brcontext.BRFunctionModel;
import com.soltetra.evsavel.videobanksdk.routing.brcontext.BRTransferModel;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class EvsaVelVideoBankSDKTest {

    private Activity host;
    /**
     * One listener per test instance; assertNull on a field means the SDK never made that
     * callback.
     */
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
    public void startQueuesCallsAgentAndCompletesWithTheAgentsResult() {
        // The 500 ms idle lets the login finish, so the queue screen's intent is the next started
        // activity when startedActivity reads it.
        EvsaVelVideoBankSDK.getInstance().start(host, VideoBankTestSupport.pluginModel("1001", "2001"), event);
        idle(500);
        BRQueueActivity queue = startedActivity(BRQueueActivity.class);
        // two customers ahead, then the agent picks this one and answers the call
        idle(2000 + 2000 + 2000 + 500);
        // The queue screen must already be finishing before the video screen is read as the next
        // started activity.
        assertTrue(queue.isFinishing());
        BRRecordVideoActivity video = startedActivity(BRRecordVideoActivity.class);
        idle(500);
        // The business result has to reach the SDK before the agent hangs up. Here status 0 is
        // expected to end as ERROR_BUSINESS_COMPLETE; in BRRecordVideoActivityTest, status 1 ends
        // as ERROR_BUSINESS_FAIL.
        EvsaVelServer.agentSend("{\"cmd\":\"CMD_Business_Result\",\"data\":{\"status\":0}}");
        idle(100);
        // A hang-up that follows a business result is reported through onRecordCompleted, so
        // event.error stays null.
        EvsaVelServer.agentHangUp(1);
        idle(500);

        assertNull(event.error);
        assertEquals(BRErrorCode.ERROR_BUSINESS_COMPLETE, event.completed.errCode);
        assertTrue(video.isFinishing());
    }

    @Test
    public void roomWithoutQueueOrAgentOpensTheVideoScreen() {
        BRTransferModel room = VideoBankTestSupport.pluginModel("1001", "2001");
        // Without queuing and with a room id given, the SDK goes straight to the video screen.
        room.setNeedQueue(false);
        room.setRoomId("5001");
        EvsaVelVideoBankSDK.getInstance().start(host, room, event);
        idle(500);
        // The default passed to getIntExtra is 0, so reading -1 proves the SDK put -1 in the
        // intent because no agent was matched.
        assertEquals(-1, startedActivity(BRRecordVideoActivity.class).getIntent().getIntExtra("remote_user_id", 0));
        assertNull(event.error);
    }

    @Test
    public void badParameterOrRefusedLoginEndsWithOnError() {
        BRTransferModel noServer = VideoBankTestSupport.pluginModel("1001", "2001");
        // An empty login address is rejected before any connection, with ERROR_EMPTY and the
        // server-parameter message.
        noServer.setLoginIp("");
        EvsaVelVideoBankSDK.getInstance().start(host, noServer, event);
        idle(500);
        assertEquals(BRErrorCode.ERROR_EMPTY, event.error.errCode);
        assertEquals(host.getString(R.string.sdk_error_login_server_parameter), event.error.errMsg);

        // The server now expects an app id the model does not send, so the login is refused with
        // the core's app-id error.
        EvsaVelServer.appId = "another-app";
        // A fresh listener, so the first run's error cannot satisfy the next asserts.
        VideoBankTestSupport.RecordEvent refused = new VideoBankTestSupport.RecordEvent();
        EvsaVelVideoBankSDK.getInstance().start(host, VideoBankTestSupport.pluginModel("1001", "2001"), refused);
        idle(500);
        assertEquals(EvsaVelCoreSDK.ERROR_LOGIN_APPID, refused.error.errCode);
        // Null shows that the refused login opened no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // a sign whose timestamp is no number: no unsigned login, the host hears why
        EvsaVelServer.appId = VideoBankTestSupport.APP_ID;
        BRTransferModel signed = VideoBankTestSupport.pluginModel("1001", "2001");
        signed.setSign("SIGN");
        signed.setTimeStamp("soon");
        VideoBankTestSupport.RecordEvent unsigned = new VideoBankTestSupport.RecordEvent();
        EvsaVelVideoBankSDK.getInstance().start(host, signed, unsigned);
        idle(500);
        assertEquals(BRErrorCode.ERROR_EMPTY, unsigned.error.errCode);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void refusedPermissionEndsWithPermissionDenied() {
        // Only the camera is denied, and hostPage granted the other three, so the request asks for
        // exactly one permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        EvsaVelVideoBankSDK.getInstance().start(host, VideoBankTestSupport.pluginModel("1001", "2001"), event);
        // the library's request page asks for what is missing, and the user refuses
        Activity request = startedActivity(UtilsTransActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(request).getLastRequestedPermission();
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        // Answers the request as a user refusing it; the SDK then reports ERROR_PERMISSION_DENIED
        // at once, without idling.
        request.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(BRErrorCode.ERROR_PERMISSION_DENIED, event.error.errCode);
    }

    /** A page of the host app that the float window returns to. */
    public static class HostHomeActivity extends Activity {
    }

    @Test
    public void hostSetsLocationCallbackAndFloatBackPageAndReleasesTheSdk() {
        EvsaVelVideoBankSDK sdk = EvsaVelVideoBankSDK.getInstance();
        // The string this callback returns is what the SDK sends back in the location response.
        sdk.setBRLocationCallback(() -> "31.23,121.47");
        sdk.setFloatBackClass(HostHomeActivity.class);
        // Grants overlay permission so the FLOAT_WINDOW function can minimise the call.
        ShadowSettings.setCanDrawOverlays(true);
        BRTransferModel model = VideoBankTestSupport.pluginModel("1001", "2001");
        model.setFunctions(Arrays.asList(BRFunctionModel.SEND_LOCATION, BRFunctionModel.FLOAT_WINDOW));
        BRRecordVideoActivity video = VideoBankTestSupport.videoPage(host, model, event);

        EvsaVelServer.agentSend("{\"cmd\":\"CMDSendGetLocationRequest\"}");
        idle(200);
        // The SDK's reply is the newest message in the agent inbox; the assert prints it if the
        // check fails.
        String answer = EvsaVelServer.agentInbox.get(EvsaVelServer.agentInbox.size() - 1);
        assertTrue(answer, answer.contains("CMDSendGetLocationResponse") && answer.contains("31.23,121.47"));

        // With a float-back class set, the title bar's back button starts that host page.
        // FloatWindowServiceTest sets none, and there the same button goes to the home screen.
        video.findViewById(R.id.sdk_title_bar_left_img_btn).performClick();
        assertEquals(HostHomeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // release(true) logs out and drops the singleton, so getInstance builds a new instance
        // whose float-back class is null again.
        sdk.release(true);
        assertFalse(BRLoginConfig.isLogin);
        assertNotSame(sdk, EvsaVelVideoBankSDK.getInstance());
        assertNull(EvsaVelVideoBankSDK.getInstance().getFloatBackClass());
    }
}
