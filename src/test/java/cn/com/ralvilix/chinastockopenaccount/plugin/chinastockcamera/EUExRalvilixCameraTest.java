/*
 * Robolectric tests of the camera plugin, run with the CameraX shadows. The page asks for a front,
 * back or bank-card shot, and the plugin starts the camera screen for a result. shoot runs that
 * screen and passes its result back, and the page callback then holds a JPEG data URI or "false".
 * The second test covers a denied camera permission.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.chinastockcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;

import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.chinastockopenaccount.PageDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Job 3: ID-card, bank-card and face photos. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PageDriver.RecordingWebView.class, CameraDeviceShadows.Provider.class, CameraDeviceShadows.Capture.class},
        instrumentedPackages = "androidx.camera")
public class EUExRalvilixCameraTest {

    @After
    public void tearDown() {
        PageDriver.tearDown();
    }

    /** Runs the camera screen the plugin asked for: shoot, then OK or back out. */
    private static void shoot(PageDriver page, boolean confirm) throws InterruptedException {
        // The plugin's request is the next for-result start on the page activity; its intent
        // builds the camera screen and later carries the result back.
        ShadowActivity.IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult();
        assertNotNull(started);
        RalvilixCameraPlusActivity camera = PageDriver.screen(RalvilixCameraPlusActivity.class, started.intent);
        if (confirm) {
            camera.findViewById(R.id.take_picture).performClick();
            PageDriver.idle();
            assertEquals(View.VISIBLE, camera.findViewById(R.id.rl_opeartor).getVisibility());
            camera.findViewById(R.id.ralvilix_ok).performClick();
            // The OK click may finish the screen only after posted work has run, so this polls up
            // to 200 times, 10 ms apart (about two seconds), idling on each pass.
            for (int i = 0; i < 200 && !camera.isFinishing(); i++) {
                Thread.sleep(10);
                PageDriver.idle();
            }
        } else {
            camera.finish();
        }
        assertTrue(camera.isFinishing());
        // The camera screen's result code and data are replayed to the page activity, and idling
        // lets the plugin post its page callback.
        shadowOf(page.activity).receiveResult(started.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        PageDriver.idle();
    }

    @Test
    public void frontBackAndBankCardShotsComeBackAsJpegDataUris() throws Exception {
        // With the permission already granted, the plugin opens the camera screen at once instead
        // of asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PageDriver page = PageDriver.open();
        page.call("uexRalvilixCamera", "startFrontCamera");
        shoot(page, true);
        String face = PageDriver.lastCallback("uexRalvilixCameracbStartFrontCamera");
        assertTrue(face.startsWith("data:image/jpg;base64,"));
        byte[] jpeg = Base64.decode(face.substring("data:image/jpg;base64,".length()), Base64.DEFAULT);
        // 0xFF followed by 0xD8 is the JPEG start-of-image marker, so the data URI decodes to the
        // JPEG the shadow wrote.
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);

        page.call("uexRalvilixCamera", "startBehindCamera", "nagetive", "false");
        shoot(page, true);
        assertTrue(PageDriver.lastCallback("uexRalvilixCameracbStartBehindCamera").startsWith("data:image/jpg;base64,"));

        page.call("uexRalvilixCamera", "startCameraForBankCard");
        shoot(page, false);
        // Backing out of the bank-card screen is expected to report "false" through the callback
        // name the behind-camera shot used.
        assertEquals("false", PageDriver.lastCallback("uexRalvilixCameracbStartBehindCamera"));
    }

    @Test
    public void refusedCameraPermissionAnswersFalse() {
        PageDriver page = PageDriver.open();
        page.call("uexRalvilixCamera", "startFrontCamera");
        ShadowActivity.PermissionsRequest asked = shadowOf(page.activity).getLastRequestedPermission();
        // Without a grant the plugin asks for the camera permission under request code 1001, and a
        // denial answers "false" to the page.
        assertEquals(1001, asked.requestCode);
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        page.activity.onRequestPermissionsResult(1001, new String[]{Manifest.permission.CAMERA},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        PageDriver.idle();
        assertEquals("false", PageDriver.lastCallback("uexRalvilixCameracbStartFrontCamera"));
        // Every started activity is drained; intents with no component are allowed, but none may
        // target the camera screen.
        for (Intent started; (started = shadowOf(page.activity).getNextStartedActivity()) != null; ) {
            assertTrue(started.getComponent() == null
                    || !started.getComponent().getClassName().equals(RalvilixCameraPlusActivity.class.getName()));
        }
    }
}
