/*
 * Drives the SDK's environment-check screen under Robolectric, with the SDK first logged in
 * against the in-process EvsaVel servers, as a host app would start it. setUp seeds both servers,
 * grants the permissions, starts the SDK from a plain host activity and then clears whatever that
 * start launched. Each test therefore sees only the activities the check screen itself starts.
 * Each status the SDK reports through onError is collected in a list the tests compare, and
 * tearDown releases the SDK.
 */
package com.evsavel.enviroment.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.evsavel.aiselfrecordsdk.R;
import com.evsavel.aiselfrecordsdk.activity.RecordVerifyActivity;
import com.evsavel.aiselfrecordsdk.component.BRAiSelfRecordSDK;
import com.evsavel.aiselfrecordsdk.component.interf.VideoRecordEvent;
import com.evsavel.aiselfrecordsdk.component.model.BusinessResult;
import com.soltetra.evsavel.EvsaVelQualityServer;
import com.soltetra.evsavel.EvsaVelServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * Job 4: the environment check before recording (face, light and voice), which no screen of the
 * program starts: started directly after the SDK's login, as a host app would.
 */
@RunWith(RobolectricTestRunner.class)
public class AiSelfEnviromentDetectActivityTest {
    /**
     * Kept in arrival order; the exit test expects exactly one entry and the cancel step expects
     * none.
     */
    private final java.util.List<Integer> errors = new java.util.ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Both servers hold static state, so they are reset before seeding; the appId, token and
        // serial number set here match the ones the start parameters below send.
        EvsaVelServer.reset();
        EvsaVelQualityServer.reset();
        EvsaVelServer.appId = "app1";
        EvsaVelQualityServer.addBusiness("SN1", "tok1", new JSONObject().put("busType", "B1"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject params = new JSONObject().put("loginIp", "127.0.0.1").put("loginPort", "8906")
                .put("loginAppId", "app1").put("token", "tok1").put("busSerialNumber", "SN1").put("openFaceCompare", 0);
        BRAiSelfRecordSDK.getInstance().start(host, params.toString(), new VideoRecordEvent() {
            @Override
            public void onRecordCompleted(BusinessResult result) {
            }

            @Override
            public void onError(BusinessResult result) {
                errors.add(result.getAiStatus());
            }
        });
        // Three seconds of main-looper time let the work posted by the SDK's start run; clearing
        // afterwards drops what that start launched, so later reads see only the check screen's
        // starts.
        idle(3);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        // The SDK singleton is released after every test so the next setUp starts it afresh.
        BRAiSelfRecordSDK.getInstance().release();
        // the SDK's loading dialog is a process-wide singleton; close it with this test's window
        com.evsavel.aiselfrecordsdk.view.LoadingDialog.getInstance().destroy();
    }

    private static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void checksFaceLightAndVoiceThenGoesOnToRecording() throws Exception {
        AiSelfEnviromentDetectActivity activity = Robolectric.buildActivity(AiSelfEnviromentDetectActivity.class).setup().get();
        idle(5);
        // the customer confirms hearing the spoken tip
        activity.findViewById(R.id.nextPageView).performClick();
        // Polls one second at a time, at most ten times, with peek so the intent stays queued for
        // getNextStartedActivity below; if nothing starts, next is null and the test fails there.
        for (int i = 0; i < 10 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            idle(1);
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RecordVerifyActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withoutTheCameraItStopsWithATip() throws Exception {
        // Only the camera is withdrawn after setUp granted it; the screen must then show a dialog
        // and start nothing.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Robolectric.buildActivity(AiSelfEnviromentDetectActivity.class).setup().get();
        idle(5);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void exitDialogCancelStaysAndConfirmLeavesAsUserExit() throws Exception {
        AiSelfEnviromentDetectActivity activity = Robolectric.buildActivity(AiSelfEnviromentDetectActivity.class).setup().get();
        idle(5);
        // The first back press is cancelled with the no button: the screen stays open and nothing
        // reaches onError.
        activity.onBackPressed();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
        idle(1);
        assertFalse(activity.isFinishing());
        assertTrue(errors.isEmpty());
        activity.onBackPressed();
        // The second back press is confirmed with yes: the screen finishes and onError receives a
        // single status, 2100001.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        idle(1);
        assertTrue(activity.isFinishing());
        assertEquals(java.util.Collections.singletonList(2100001), errors);
    }
}
