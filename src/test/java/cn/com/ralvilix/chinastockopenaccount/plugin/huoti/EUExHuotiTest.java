/*
 * Checks that all three face-liveness entry points start LiveStartActivity. The screen finishes at
 * once because the SDK refuses the licence here. Afterwards the page gets neither open callback,
 * and no further screen is started.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.huoti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cn.com.ralvilix.chinastockopenaccount.PageDriver;
import cn.lansatec.libproject.LiveStartActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 10: face liveness, whose licence the SDK refuses here. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageDriver.RecordingWebView.class)
public class EUExHuotiTest {

    @After
    public void tearDown() {
        PageDriver.tearDown();
    }

    /**
     * Takes the liveness screen the page just started, creates it, and asserts that it is already
     * finishing during creation. It then idles one second so any follow-up work runs.
     */
    private static void runLivenessScreen(PageDriver page) {
        Intent started = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(LiveStartActivity.class.getName(), started.getComponent().getClassName());
        LiveStartActivity screen = PageDriver.screen(LiveStartActivity.class, started);
        assertTrue(screen.isFinishing());
        PageDriver.idleFor(1000);
    }

    @Test
    public void refusedLicenceEndsTheSessionWithoutAFace() {
        PageDriver page = PageDriver.open();
        page.call("uexHuoti", "open", "LICENCE", "{}", "token", "sign");
        runLivenessScreen(page);
        page.call("uexHuoti", "openEx", "LICENCE", "{}", "token", "sign", "2");
        runLivenessScreen(page);
        page.call("uexHuoti", "openWithVideo", "LICENCE", "{}", "token", "sign", "10001", "127.0.0.1", "8906");
        runLivenessScreen(page);
        // Null means the page never received this callback.
        assertNull(PageDriver.lastCallback("uexHuoticbOpen"));
        assertNull(PageDriver.lastCallback("uexHuoticbOpenWithVideo"));
        // Each of the three starts was consumed by runLivenessScreen, so a null here shows nothing
        // else was started.
        assertNull(shadowOf(page.activity).getNextStartedActivity());
    }
}
