/*
 * Walks the float-window round trip of a call. The back button sends the app to the home screen
 * and starts FloatWindowService with the follow-touch action. Robolectric only records started
 * services, so the test builds the service from that intent and runs its start command. The
 * service adds one overlay to the window manager, and a tap on it restarts the video screen,
 * clears FloatWindowConfig.isFloating and asks for the service to stop. The overlay is found by
 * searching the window manager's views for the floating logo, which keeps the activity windows out
 * of the count.
 */
package com.soltetra.evsavel.videobanksdk.business.floatwindow;

import static com.soltetra.evsavel.videobanksdk.VideoBankTestSupport.idle;
import static com.soltetra.evsavel.videobanksdk.VideoBankTestSupport.pluginModel;
import static com.soltetra.evsavel.videobanksdk.VideoBankTestSupport.videoPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.soltetra.evsavel.videobanksdk.VideoBankTestSupport;
import com.soltetra.evsavel.videobanksdk.business.videochat.view.BRRecordVideoActivity;
import com.soltetra.evsavel.videobanksdk.R;
import com.soltetra.evsavel.videobanksdk.routing.brcontext.BRFunctionModel;
import com.soltetra.evsavel.videobanksdk.routing.brcontext.BRTransferModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowServiceTest {

    private Activity host;
    private final VideoBankTestSupport.RecordEvent event = new VideoBankTestSupport.RecordEvent();

    @Before
    public void setUp() {
        host = VideoBankTestSupport.hostPage();
        // Every test may draw overlays, so the float window can be shown.
        ShadowSettings.setCanDrawOverlays(true);
        // A device names the app's default process after its package; Robolectric fills that in
        // only on the package manager's copy once the manifest's <application> has meta-data.
        RuntimeEnvironment.getApplication().getApplicationInfo().processName = RuntimeEnvironment.getApplication().getPackageName();
    }

    @After
    public void tearDown() {
        VideoBankTestSupport.tearDown();
    }

    /** The float window views that the window manager holds (the activity windows aside). */
    private static List<View> overlays(Context context) {
        List<View> overlays = new ArrayList<>();
        // Casts to the shadow to read every view added through the window manager; only views that
        // contain the floating logo id are kept.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (view.findViewById(R.id.sdk_floating_audio_logo) != null) {
                overlays.add(view);
            }
        }
        return overlays;
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart and sharing one down time, form a single tap
        // gesture rather than a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void minimiseToTheOverlayAndTapBackToTheCall() {
        BRTransferModel model = pluginModel("1001", "2001");
        // Only the float-window function is on and no float-back class is set, so the back press
        // leads to the home screen.
        model.setFunctions(Collections.singletonList(BRFunctionModel.FLOAT_WINDOW));
        BRRecordVideoActivity video = videoPage(host, model, event);
        Application app = RuntimeEnvironment.getApplication();

        video.findViewById(R.id.sdk_title_bar_left_img_btn).performClick();
        assertEquals(Intent.ACTION_MAIN, shadowOf(app).getNextStartedActivity().getAction()); // the home screen
        Intent follow = shadowOf(app).getNextStartedService();
        assertEquals(FloatWindowService.ACTION_FOLLOW_TOUCH, follow.getAction());
        // The start request was only recorded, so the test creates the service and delivers the
        // start command itself.
        ServiceController<FloatWindowService> service = Robolectric.buildService(FloatWindowService.class, follow).create();
        service.startCommand(0, 1);
        // 700 ms of looper time lets the service add its overlay before the count.
        idle(700);
        List<View> overlays = overlays(app);
        assertEquals(1, overlays.size());
        assertTrue(FloatWindowConfig.isFloating);

        tap(overlays.get(0));
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(BRRecordVideoActivity.class.getName(), back.getComponent().getClassName());
        // Delivers the restart intent to the video activity built last, as the system would for an
        // activity that is still running.
        VideoBankTestSupport.lastController.newIntent(back);
        assertFalse(FloatWindowConfig.isFloating);
        assertEquals(FloatWindowService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The stop request is only recorded, so the test destroys the service itself; destroying
        // it must remove the overlay.
        service.destroy();
        assertTrue(overlays(app).isEmpty());
    }
}
