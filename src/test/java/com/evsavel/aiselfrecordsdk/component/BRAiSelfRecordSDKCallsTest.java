/*
 * Calls the SDK singleton's other public methods the way a host app would. setUp resets the
 * servers, registers SN1/tok1, grants permissions and builds a host activity, but does not start
 * the SDK. startAndLogIn starts it on demand and asserts the login flag, using the collected
 * errors as the failure message. The tests cover getToRecordParam before and after login, the
 * version string and the two release calls. They also cover the contract relay, in which requests
 * go to a SignContractEvent and the host's answers come back through a SignContractReturnEvent.
 */
package com.evsavel.aiselfrecordsdk.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import com.evsavel.aiselfrecordsdk.component.interf.SignContractEvent;
import com.evsavel.aiselfrecordsdk.component.interf.SignContractReturnEvent;
import com.evsavel.aiselfrecordsdk.component.interf.VideoRecordEvent;
import com.evsavel.aiselfrecordsdk.component.model.BusinessResult;
import com.evsavel.aiselfrecordsdk.component.model.SignContractResult;
import com.evsavel.aiselfrecordsdk.config.AiSelfRecordLibraryHelper;
import com.evsavel.aiselfrecordsdk.config.BusinessData;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Job 2: the SDK's other public calls, as a host app makes them.
 */
@RunWith(RobolectricTestRunner.class)
public class BRAiSelfRecordSDKCallsTest {
    /**
     * Records the host listeners' calls as strings, in order, so the whole relay can be checked
     * with one assertion.
     */
    private final List<String> host = new ArrayList<>();
    /**
     * Filled by onError and printed as the message when the login assertion fails.
     */
    private final List<BusinessResult> errors = new ArrayList<>();
    /**
     * The host activity built in setUp; getToRecordParam receives it too.
     */
    private Activity activity;

    @After
    public void tearDown() {
        // Releasing the singleton here keeps each test from seeing the previous one's login and
        // parameters.
        BRAiSelfRecordSDK.getInstance().release();
        // the SDK's loading dialog is a process-wide singleton; close it with this test's window
        com.evsavel.aiselfrecordsdk.view.LoadingDialog.getInstance().destroy();
    }

    @Before
    public void setUp() throws Exception {
        EvsaVelServer.reset();
        EvsaVelQualityServer.reset();
        EvsaVelServer.appId = "app1";
        EvsaVelQualityServer.addBusiness("SN1", "tok1", new JSONObject().put("busType", "B1"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Starts the SDK with the registered appId, token and serial number, then waits three
     * simulated seconds for the login to finish.
     */
    private void startAndLogIn() throws Exception {
        JSONObject params = new JSONObject().put("loginIp", "127.0.0.1").put("loginPort", "8906")
                .put("loginAppId", "app1").put("token", "tok1").put("busSerialNumber", "SN1").put("openFaceCompare", 0);
        BRAiSelfRecordSDK.getInstance().start(activity, params.toString(), new VideoRecordEvent() {
            @Override
            public void onRecordCompleted(BusinessResult result) {
            }

            @Override
            public void onError(BusinessResult result) {
                errors.add(result);
            }
        });
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The message is the error list, so a failed login shows what onError received.
        assertTrue(errors.toString(), AiSelfRecordLibraryHelper.isLogin);
    }

    @Test
    public void getToRecordParamMarksTheParametersForRecordingOnlyOnceStarted() throws Exception {
        // Before any start, the call is expected to finish the activity it is given instead of
        // marking parameters.
        BRAiSelfRecordSDK.getInstance().getToRecordParam(activity);
        assertTrue(activity.isFinishing());

        startAndLogIn();
        BRAiSelfRecordSDK.getInstance().getToRecordParam(activity);
        // Once the SDK is logged in, the same call is expected to set status to "4" and
        // qualityStatus to "2" in the business component parameters.
        assertEquals("4", BusinessData.getInstance().getComponentParam().optString("status"));
        assertEquals("2", BusinessData.getInstance().getComponentParam().optString("qualityStatus"));
    }

    @Test
    public void versionReleaseAndReleaseEvsaVel() throws Exception {
        startAndLogIn();
        // The version text is expected to begin with a space followed by V.
        assertTrue(BRAiSelfRecordSDK.getInstance().getVersionInfo().startsWith(" V"));

        // releaseEvsaVel is expected to clear the login flag while the SDK instance itself stays
        // in use.
        BRAiSelfRecordSDK.getInstance().releaseEvsaVel();
        assertFalse(AiSelfRecordLibraryHelper.isLogin);

        // The old reference is kept so it can be compared with what getInstance returns after
        // release.
        BRAiSelfRecordSDK before = BRAiSelfRecordSDK.getInstance();
        before.release();
        // release is expected to clear the component parameters and drop the singleton, so the
        // next getInstance call builds a new object.
        assertNull(BusinessData.getInstance().getComponentParam());
        assertTrue(before != BRAiSelfRecordSDK.getInstance());
    }

    @Test
    public void contractRequestsGoToTheHostAndItsAnswersComeBack() {
        BRAiSelfRecordSDK sdk = BRAiSelfRecordSDK.getInstance();
        // Without a host listener the SDK's requests are dropped.
        sdk.onRequestContract("{\"index\":0}");
        // The return path is called without a listener as well; it must not throw and must add
        // nothing to host.
        sdk.onNotifySignedContract(new SignContractResult("c", "ok", 0));

        // This listener answers by calling straight back into the SDK, so each request and its
        // return land next to each other in host.
        sdk.setSignContractEvent(new SignContractEvent() {
            @Override
            public void onRequestContract(String content) {
                host.add("request " + content);
                sdk.onNotifyRequestedContract(new SignContractResult(content, "loaded", 0));
            }

            @Override
            public void onSignContract(String content) {
                host.add("sign " + content);
                sdk.onNotifySignedContract(new SignContractResult(content, "signed", 0));
            }
        });
        sdk.setSignContractReturnEvent(new SignContractReturnEvent() {
            @Override
            public void onRequestContractReturn(SignContractResult result) {
                host.add("requested " + result.getMsg());
            }

            @Override
            public void onSignContractReturn(SignContractResult result) {
                host.add("signed " + result.getMsg() + " " + result.getContent());
            }
        });
        // The request content and the signing content are passed through unchanged, which the
        // expected string below relies on.
        sdk.onRequestContract("{\"index\":0}");
        sdk.onSignContract("BASE64");
        // The expected order shows that the SDK forwards a call to the host and then hands the
        // host's answer, with its message and content, to the return listener.
        assertEquals("[request {\"index\":0}, requested loaded, sign BASE64, signed signed BASE64]", host.toString());
    }
}
