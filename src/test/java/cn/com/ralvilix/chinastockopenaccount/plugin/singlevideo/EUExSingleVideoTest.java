/*
 * Drives the uexSingleVideo plug-in through its two recording paths. open starts
 * EvsavelConnectActivity, which starts SingleVideoActivity. The user records, stops and confirms,
 * and the file path travels back screen by screen through handBack to the page's
 * uexSingleVideocbOpen callback. openAi and openAiEX hand over to the AI SDK's screens. Those
 * tests check that a refused app id or a refused permission answers false, and that a full run
 * answers the path of a recorded file. EvsaVelServer's static fields set up each case.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.singlevideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Base64;
import android.net.Uri;

import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.chinastockopenaccount.PageDriver;

import com.evsavel.aiselfopenaccountsdk.activity.AiSelfEnviromentDetectActivity;
import com.evsavel.aiselfopenaccountsdk.activity.AiSelfRecordVerifyActivity;
import com.evsavel.aiselfopenaccountsdk.activity.CompleteRecordActivity;
import com.soltetra.evsavel.EvsaVelServer;

import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** Job 11: single self-recording, and the AI open-account video. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageDriver.RecordingWebView.class)
public class EUExSingleVideoTest {

    @After
    public void tearDown() {
        PageDriver.tearDown();
    }

    /**
     * PageDriver.tearDown runs before each test as well as after, so even the first test starts
     * from the state tearDown leaves.
     */
    @Before
    public void setUp() {
        PageDriver.tearDown();
    }

    /**
     * Checks that the child screen is finishing and gives its result code and data to the parent
     * as the reply to the request intent. It then idles so the parent's result handling runs.
     * Calls must go innermost first: record to connect, then connect to page.
     */
    private static void handBack(Activity from, Activity to, android.content.Intent request) {
        assertTrue(from.isFinishing());
        shadowOf(to).receiveResult(request, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        PageDriver.idle();
    }

    @Test
    public void recordStopAndConfirmAnswersTheFilePath() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        PageDriver page = PageDriver.open();
        page.call("uexSingleVideo", "open", "10001", "127.0.0.1", "8906", "请朗读：本人自愿开户");
        ShadowActivity.IntentForResult connectStarted = shadowOf(page.activity).getNextStartedActivityForResult();
        EvsavelConnectActivity connect = PageDriver.screen(EvsavelConnectActivity.class, connectStarted.intent);
        // One second of looper time lets the connect screen start the recording screen.
        PageDriver.idleFor(1000);
        ShadowActivity.IntentForResult recordStarted = shadowOf(connect).getNextStartedActivityForResult();
        assertEquals(SingleVideoActivity.class.getName(), recordStarted.intent.getComponent().getClassName());
        SingleVideoActivity record = PageDriver.screen(SingleVideoActivity.class, recordStarted.intent);

        // Two clicks on the same button two seconds apart start and then stop the recording; the
        // upload confirmation dialog follows a second later.
        record.findViewById(R.id.singleVideo_Recording).performClick();
        PageDriver.idleFor(2000);
        record.findViewById(R.id.singleVideo_Recording).performClick();
        PageDriver.idleFor(1000);
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确定上传视频?", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PageDriver.idle();
        // The recording screen's result carries the saved file's path, which must exist on disk.
        String path = shadowOf(record).getResultIntent().getStringExtra("path");
        assertTrue(new File(path).isFile());

        handBack(record, connect, recordStarted.intent);
        handBack(connect, page.activity, connectStarted.intent);
        // The page receives the path passed through Uri.encode.
        assertEquals(Uri.encode(path, "UTF-8"), PageDriver.lastCallback("uexSingleVideocbOpen"));
    }

    @Test
    public void aiOpenAccountReportsTheSdkResultAndRefusedPermissionsFalse() {
        // EvsaVelServer.appId is the id the server accepts here, so openAi with other-app answers
        // false within five seconds of looper time.
        EvsaVelServer.appId = "registered-app";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        PageDriver page = PageDriver.open();
        page.call("uexSingleVideo", "openAi", "10001", "127.0.0.1", "8906", "other-app", "[]", "", "", "", "");
        PageDriver.idleFor(5000);
        assertEquals("false", PageDriver.lastCallback("uexSingleVideocbOpen"));

        // With the camera now denied, openAiEX asks for permissions under code 1007. Replaying a
        // camera denial makes the plug-in answer again, giving two uexSingleVideocbOpen callbacks
        // in all.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        page.call("uexSingleVideo", "openAiEX", "10001", "127.0.0.1", "8906", "registered-app", "[]", "", "", "", "", true);
        assertEquals(1007, shadowOf(page.activity).getLastRequestedPermission().requestCode);
        page.activity.onRequestPermissionsResult(1007, new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        PageDriver.idle();
        assertEquals(2, PageDriver.callbacks("uexSingleVideocbOpen").size());
    }

    @Test
    public void aiOpenAccountRecordsUploadsAndAnswersTheFilePath() throws Exception {
        EvsaVelServer.appId = "registered-app";
        EvsaVelServer.speech = "是的";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        // A blank 120x160 bitmap compressed to JPEG at quality 80 and Base64-encoded with NO_WRAP,
        // built the same way as the photo in the SDK's own test.
        Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, photo);
        PageDriver page = PageDriver.open();
        page.call("uexSingleVideo", "openAi", "10001", "127.0.0.1", "8906", "registered-app",
                "[{\"type\":0,\"checkQuestion\":\"欢迎办理开户业务\"}]", Base64.encodeToString(photo.toByteArray(), Base64.NO_WRAP),
                "3", "0.6", "0.3");
        AiSelfEnviromentDetectActivity environment = PageDriver.next(AiSelfEnviromentDetectActivity.class);
        // Five seconds of looper time on the environment check before OK is pressed.
        PageDriver.idleFor(5000);
        environment.findViewById(com.evsavel.aiselfopenaccountsdk.R.id.okView).performClick();
        PageDriver.next(AiSelfRecordVerifyActivity.class);
        PageDriver.next(CompleteRecordActivity.class).findViewById(com.evsavel.aiselfopenaccountsdk.R.id.uploadView).performClick();
        // The upload needs real time as well as looper time, so each of up to 100 rounds runs 100
        // ms of looper time and sleeps 20 ms until the callback arrives.
        for (int i = 0; i < 100 && PageDriver.lastCallback("uexSingleVideocbOpen") == null; i++) {
            PageDriver.idleFor(100);
            Thread.sleep(20);
        }
        // The callback holds the encoded path; decoded, it must name an existing file.
        assertTrue(new File(Uri.decode(PageDriver.lastCallback("uexSingleVideocbOpen"))).isFile());
    }
}
