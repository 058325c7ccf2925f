package com.evsavel.aiselfrecordsdk.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.evsavel.aiselfrecordsdk.component.interf.VideoRecordEvent;
import com.evsavel.aiselfrecordsdk.component.model.BusinessResult;
import com.soltetra.evsavel.EvsaVelQualityServer;
import com.soltetra.evsavel.EvsaVelServer;

import org.json.JSONArray;
import org.json.JSONObject;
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

@RunWith(RobolectricTestRunner.class)
public class BRAiSelfRecordSDKTest {
    private final List<BusinessResult> completed = new ArrayList<>();
    private final List<BusinessResult> errors = new ArrayList<>();
    private Activity host;

    @Before
    public void setUp() throws Exception {
        EvsaVelServer.reset();
        EvsaVelQualityServer.reset();
        EvsaVelServer.appId = "app1";
        EvsaVelServer.speech = "是";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        EvsaVelQualityServer.addBusiness("SN1", "tok1", new JSONObject().put("busType", "B1").put("sysID", "S1")
                .put("custName", "张三").put("custID", "C1"));
        JSONArray script = new JSONArray()
                .put(new JSONObject().put("type", 0).put("id", "r1").put("broadcast", "您好，本次录制开始"))
                .put(new JSONObject().put("type", 1).put("id", "r2").put("broadcast",
                        new JSONObject().put("checkQuestion", "您是否清楚产品风险？").put("expectAnswer", "是,清楚").toString()));
        EvsaVelQualityServer.addQualityRules("B1", script);
        EvsaVelQualityServer.addQualityItems("S1", new JSONObject().put("checkNum", "1").put("faceCheckIntervalDuration", "5")
                .put("blockFaceCheckConsecutiveFailNum", "2").put("answerDuration", "5").put("blockAnswerNegativeNum", "2")
                .put("list", new JSONArray().put(new JSONObject().put("itemKey", "QA").put("itemName", "效率分析").put("itemScore", 10))
                        .put(new JSONObject().put("itemKey", "PG").put("itemName", "总分").put("itemScore", 100))));
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void start(String appId) throws Exception {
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

    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(errors.toString(), type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void refusedAppIdReachesTheErrorCallback() throws Exception {
        start("other");
        idle(2);
        assertEquals(1, errors.size());
        assertEquals(205, errors.get(0).getAiStatus());
    }

    @Test
    public void recordsAndSubmits() throws Exception {
        start("app1");
        idle(3);
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Activity prepare = next(com.evsavel.aiselfrecordsdk.activity.PrepareRecordActivity.class);
        prepare.findViewById(com.evsavel.aiselfrecordsdk.R.id.bt_next).performClick();
        Activity record = next(com.evsavel.aiselfrecordsdk.activity.RecordVerifyActivity.class);
        for (int i = 0; i < 60; i++) {
            idle(1);
            Thread.sleep(50);
        }
        Activity complete = next(com.evsavel.aiselfrecordsdk.activity.CompleteRecordActivity.class);
        complete.findViewById(com.evsavel.aiselfrecordsdk.R.id.uploadView).performClick();
        for (int i = 0; i < 20; i++) {
            idle(1);
            Thread.sleep(50);
        }
        System.out.println("ERRORS " + errors + " COMPLETED " + completed);
        System.out.println("TRADES " + EvsaVelQualityServer.trades);
    }
}
