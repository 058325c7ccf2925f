/*
 * Drives the ID-card screen under Robolectric, after the SDK has been started and logged in the
 * way a host app would. setUp registers business SN1 with token tok1, grants the camera, audio and
 * storage permissions, starts the SDK from a bare activity, idles through its login and then
 * clears the screens it queued. Each test builds the ID-card screen and answers both side pickers
 * with small JPEGs written to the cache directory. The first test sets the server's document,
 * edits the name and expects the next screen and the stored business data. The second leaves the
 * document null and expects a dialog and no next screen.
 */
package com.evsavel.aiselfrecordsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;

import com.evsavel.aiselfrecordsdk.R;
import com.evsavel.aiselfrecordsdk.component.BRAiSelfRecordSDK;
import com.evsavel.aiselfrecordsdk.component.interf.VideoRecordEvent;
import com.evsavel.aiselfrecordsdk.component.model.BusinessResult;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Job 3a: the ID-card step (pictures, OCR by the robot, fields edited, pictures sent), started
 * directly after the SDK's login as its flow control would for target model 0.
 */
@RunWith(RobolectricTestRunner.class)
public class PickIdCardActivityTest {

    @Before
    public void setUp() throws Exception {
        // The resets come before appId and the business are set, so the values assigned below are
        // the ones this test's login sees.
        EvsaVelServer.reset();
        EvsaVelQualityServer.reset();
        EvsaVelServer.appId = "app1";
        // Business SN1 is bound to token tok1, and the login parameters below send the same pair,
        // so the login is expected to pass.
        EvsaVelQualityServer.addBusiness("SN1", "tok1", new JSONObject().put("busType", "B1"));
        // The permissions are granted on the shadow application up front, so no runtime permission
        // request is left pending in the flow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A bare Activity is enough to serve as the host the SDK is started from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject params = new JSONObject().put("loginIp", "127.0.0.1").put("loginPort", "8906")
                .put("loginAppId", "app1").put("token", "tok1").put("busSerialNumber", "SN1").put("openFaceCompare", 0);
        BRAiSelfRecordSDK.getInstance().start(host, params.toString(), new VideoRecordEvent() {
            @Override
            public void onRecordCompleted(BusinessResult result) {
            }

            @Override
            public void onError(BusinessResult result) {
            }
        });
        // Three simulated seconds let the login's posted callbacks run on the main looper before
        // the tests build the ID-card screen.
        idle(3);
        // This drops whatever screens the SDK queued during login, so later checks of the next
        // started activity see only what the ID-card screen starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        // The SDK is a singleton, so it is released after each test and the next test starts from
        // a fresh instance.
        BRAiSelfRecordSDK.getInstance().release();
        // the SDK's loading dialog is a process-wide singleton; close it with this test's window
        com.evsavel.aiselfrecordsdk.view.LoadingDialog.getInstance().destroy();
    }

    /**
     * Advances the main looper's clock by the given number of seconds and runs every task that
     * falls due within that span.
     */
    private static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /**
     * Writes a 64x40 ARGB bitmap as a JPEG at quality 90 and returns its path; a file with the
     * same name is overwritten, so both tests can reuse front.jpg and back.jpg.
     */
    private static String picture(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /** Clicks a side and answers the picker with the picture. */
    private static void pick(Activity activity, int viewId, String path) {
        activity.findViewById(viewId).performClick();
        // The click is expected to call startActivityForResult, and the request Intent is taken
        // from the shadow so the same request can be answered.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        ArrayList<String> items = new ArrayList<>();
        items.add(path);
        // The chosen path goes back as a one-item string list under the extra key selectItems,
        // with RESULT_OK.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems", items));
        // Clearing the picker request here keeps it from being taken for the next screen by the
        // polling loop in the test.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    @Test
    public void picturesAreReadEditedAndSent() throws Exception {
        // document is the card data the server returns when it reads the pictures; end_date
        // 20400101 is checked later in its stored, dashed form.
        EvsaVelServer.document = new JSONObject().put("name", "张三").put("sex", "男").put("num", "110101199001011234")
                .put("address", "北京").put("issue", "北京公安局").put("start_date", "20200101").put("end_date", "20400101").toString();
        PickIdCardActivity activity = Robolectric.buildActivity(PickIdCardActivity.class).setup().get();
        idle(1);
        pick(activity, R.id.select_front_image_view, picture("front.jpg"));
        pick(activity, R.id.select_back_image_view, picture("back.jpg"));
        // Three seconds give the reading of both sides time to finish and fill the form.
        idle(3);

        EditText name = activity.findViewById(R.id.name_view);
        assertEquals("张三", name.getText().toString());
        // The name is changed after it has been filled, so the check below shows that the edited
        // text is stored, not the value read from the card.
        name.setText("张三丰");
        activity.findViewById(R.id.bt_next).performClick();
        // Polls up to 10 turns, each advancing the looper one second and sleeping 50 ms of real
        // time for work off the main thread, and stops as soon as any activity has been started.
        for (int i = 0; i < 10 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
            idle(1);
            Thread.sleep(50);
        }

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(VideoVerifyActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("张三丰", BusinessData.getInstance().getCustName());
        // 20400101 read from the card is expected back as 2040-01-01, so the date is stored
        // reformatted with dashes.
        assertEquals("2040-01-01", BusinessData.getInstance().getSocialEndTime());
        // The file list is checked as text: it must hold an entry whose type is "2".
        assertTrue(BusinessData.getInstance().getBusinessFileList().contains("\"type\":\"2\""));
    }

    @Test
    public void unreadableCardShowsTheTipAndStays() throws Exception {
        // With no document, the server gives nothing to read from the pictures.
        EvsaVelServer.document = null;
        PickIdCardActivity activity = Robolectric.buildActivity(PickIdCardActivity.class).setup().get();
        idle(1);
        pick(activity, R.id.select_front_image_view, picture("front.jpg"));
        pick(activity, R.id.select_back_image_view, picture("back.jpg"));
        idle(3);

        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // A null name field shows that the form was never filled in with card fields.
        assertEquals(null, activity.findViewById(R.id.name_view));
        activity.findViewById(R.id.bt_next).performClick();
        idle(2);
        // Next is clicked anyway, and no screen may be started after two seconds.
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
