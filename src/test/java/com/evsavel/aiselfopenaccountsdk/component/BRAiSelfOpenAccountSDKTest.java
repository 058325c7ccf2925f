package com.evsavel.aiselfopenaccountsdk.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;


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

    private static final String APP_ID = "aiopen-app";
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
    private Activity host;

    @Before
    public void setUp() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        EvsaVelServer.reset();
        EvsaVelServer.appId = APP_ID;
        EvsaVelServer.speech = "是的";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        BRAiSelfOpenAccountSDK.getInstance().release();
        EvsaVelServer.reset();
    }

    private JSONObject params(boolean liveness) throws Exception {
        JSONArray rules = new JSONArray()
                .put(new JSONObject().put("type", 0).put("checkQuestion", "欢迎办理开户业务"))
                .put(new JSONObject().put("type", 1).put("checkQuestion", "您是否本人自愿开户").put("expectAnswer", "是的,是"));
        return new JSONObject().put("strUserId", "u1001").put("loginIp", "127.0.0.1").put("loginPort", "8906")
                .put("loginAppId", APP_ID).put("hideMarkLogo", false).put("faceDetectTime", 3)
                .put("comparePassScore", 0.6).put("compareNoPassScore", 0.3).put("asrTime", 5)
                .put("qualityRuleJsonStr", rules.toString())
                .put("liveActionIsStart", liveness).put("liveActionSequence", "[1,5]");
    }

    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(2);
            } catch (InterruptedException ignored) {
            }
        }
    }

    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started, expected " + type.getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void withLivenessRecordsAndReportsTheVideo() throws Exception {
        BRAiSelfOpenAccountSDK.getInstance().start(host, params(true).toString(), callback);
        idle(2000);
        PrepareVideoVerifyActivity prepare = next(PrepareVideoVerifyActivity.class);
        prepare.findViewById(R.id.bt_next).performClick();
        VideoVerifyActivity verify = next(VideoVerifyActivity.class);
        idle(10000);
        AiSelfEnviromentDetectActivity environment = next(AiSelfEnviromentDetectActivity.class);
        idle(5000);
        environment.findViewById(R.id.okView).performClick();
        AiSelfRecordVerifyActivity record = next(AiSelfRecordVerifyActivity.class);
        idle(60000);
        CompleteRecordActivity complete = next(CompleteRecordActivity.class);
        complete.findViewById(R.id.uploadView).performClick();
        idle(10000);
        assertTrue(errors.toString(), errors.isEmpty());
        assertEquals(1, completed.size());
    }
}
