/*
 * Installs DeviceCamera as the Camera shadow, and setUp registers camera id 0 as back-facing and
 * id 1 as front-facing. Each test calls a plugin method by name, takes the activity it started for
 * result, and builds PhotographActivity from that intent, with surfaceCreated fired by hand.
 * finish() passes the screen's result back through onActivityResult and parses the last script the
 * EBrowserView evaluated. The back-camera test shoots, confirms and expects a base64 JPEG narrower
 * than the shot. The front-camera test retakes, leaves with Back and expects "false".
 */
package cn.com.ralvilix.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.ralvilix.camera.view.PhotoFrameView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.zywx.wbpalmstar.engine.EBrowserView;

import java.io.ByteArrayOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The page's camera calls, with the engine's part done here; Robolectric's camera shadow is the device. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = EUExRalvilixCameraTest.DeviceCamera.class)
public class EUExRalvilixCameraTest {
    /**
     * Group 1 is the callback expression and \1 requires the same expression to be called; group 2
     * is the whole third argument. E.g.
     * "javascript:if(uexRalvilixCamera.cbStartFrontCamera){uexRalvilixCamera.cbStartFrontCamera('0','0','false');}"
     * gives "uexRalvilixCamera.cbStartFrontCamera" and "false".
     */
    private static final Pattern CALLBACK = Pattern.compile("^javascript:if\\((.+?)\\)\\{\\1\\('0','0','(.*)'\\);}$");

    /** The camera device: focuses at once and shoots a real JPEG. */
    @Implements(Camera.class)
    public static class DeviceCamera extends ShadowCamera {
        @RealObject
        private Camera camera;

        /**
         * Reports success at once with the real Camera, so code that waits for focus carries on in
         * the same call.
         */
        @Implementation
        protected void autoFocus(Camera.AutoFocusCallback callback) {
            callback.onAutoFocus(true, camera);
        }

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // A 1600x1200 solid blue frame encoded as JPEG at quality 90; these are real JPEG
            // bytes, so decoding works. The returned width is later compared against 1600.
            Bitmap picture = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.BLUE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // Only the JPEG callback is called; the shutter and raw callbacks are not.
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    private Activity host;
    private EBrowserView view;
    private EUExRalvilixCamera plugin;
    /**
     * Set by start and passed back in finish, so the plugin sees the request code it used itself.
     */
    private int requestCode;

    @Before
    public void setUp() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Id 0 is back and id 1 is front; the tests check getLastOpenedCameraId against these.
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        host = Robolectric.buildActivity(Activity.class).setup().get();
        view = new EBrowserView(host);
        plugin = new EUExRalvilixCamera(host, view);
    }

    /** Calls the plugin as the page does and opens the screen it starts, with its preview surface ready. */
    private PhotographActivity start(String method) throws Exception {
        // The empty String[] is cast to Object, so invoke passes it as the single argument instead
        // of spreading it as varargs; it stands for a page call with no parameters.
        plugin.getClass().getMethod(method, String[].class).invoke(plugin, (Object) new String[0]);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        requestCode = started.requestCode;
        PhotographActivity screen = Robolectric.buildActivity(PhotographActivity.class, started.intent).setup().get();
        SurfaceView surface = screen.findViewById(id("uex_frontcamera_photo_view"));
        // The fake surface holder does not call surfaceCreated on its own, so each registered
        // callback is called here to let the screen start its preview.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        return screen;
    }

    /** The engine hands the screen's result back to the plugin; returns the callback's name and value. */
    private String[] finish(PhotographActivity screen) {
        // Idling after the result lets the plugin's posted script evaluation run before it is
        // read.
        plugin.onActivityResult(requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // Only the last evaluated script is available, so only the most recent callback can be
        // checked.
        Matcher m = CALLBACK.matcher(shadowOf(view).getLastEvaluatedJavascript());
        assertTrue(m.matches());
        return new String[] {m.group(1), m.group(2)};
    }

    private int id(String name) {
        // Ids are looked up by name at run time; an unknown name gives 0, and findViewById then
        // returns null.
        return host.getResources().getIdentifier(name, "id", host.getPackageName());
    }

    @Test
    public void backCameraTakesFramedPhotoAndReturnsBase64() throws Exception {
        PhotographActivity screen = start("startBehindCamera");
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(((LinearLayout) screen.findViewById(id("uex_frontcamera_ll"))).getChildAt(0) instanceof PhotoFrameView);

        // performClick returns true only when a click listener handled the tap.
        assertTrue(screen.findViewById(id("uex_frontcamera_btn_get_photo")).performClick());
        View ok = screen.findViewById(id("uex_frontcamera_btn_photo_ok"));
        assertEquals(View.VISIBLE, ok.getVisibility());
        ok.performClick();
        // Polls for up to 10 s, idling and sleeping 10 ms each round, until the screen finishes;
        // on timeout the loop just ends, and finish fails if no matching callback exists.
        for (long end = System.currentTimeMillis() + 10_000; !screen.isFinishing() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        String[] callback = finish(screen);
        assertEquals("uexRalvilixCamera.cbStartBehindCamera", callback[0]);
        assertTrue(callback[1].startsWith("data:image/jpg;base64,"));
        // The data-URI prefix is cut off before the base64 body is decoded.
        byte[] jpeg = Base64.decode(callback[1].substring("data:image/jpg;base64,".length()), Base64.DEFAULT);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Bounds-only decoding reads the width without allocating pixels; a width between 0 and
        // 1600 shows a valid image smaller than the 1600 px shot.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
        assertTrue(bounds.outWidth > 0 && bounds.outWidth < 1600);
    }

    @Test
    public void frontCameraRetakeThenLeaveReportsFalse() throws Exception {
        PhotographActivity screen = start("startFrontCamera");
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        View shutter = screen.findViewById(id("uex_frontcamera_btn_get_photo"));
        shutter.performClick();
        // Cancelling after a shot shows the shutter again, enabled, and hides OK with INVISIBLE
        // rather than GONE.
        screen.findViewById(id("uex_frontcamera_btn_photo_cancel")).performClick();
        assertEquals(View.VISIBLE, shutter.getVisibility());
        assertTrue(shutter.isEnabled());
        assertEquals(View.INVISIBLE, screen.findViewById(id("uex_frontcamera_btn_photo_ok")).getVisibility());

        // Back is sent straight to onKeyDown; leaving without a photo finishes the screen and
        // reports the string "false".
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        String[] callback = finish(screen);
        assertEquals("uexRalvilixCamera.cbStartFrontCamera", callback[0]);
        assertEquals("false", callback[1]);
    }
}
