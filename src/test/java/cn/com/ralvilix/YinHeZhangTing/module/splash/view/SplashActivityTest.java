/*
 * Builds SplashActivity under three server settings and checks where its update check leads. The
 * default settings go on to HomeActivityNew and finish the splash. A minVersion of 100 keeps the
 * splash open with nothing started. A server marked down still goes home. tearDown puts minVersion
 * and down back to 0 and false after each test.
 */
package cn.com.ralvilix.YinHeZhangTing.module.splash.view;

import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.nextStarted;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.server;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import cn.com.ralvilix.YinHeZhangTing.module.home.view.HomeActivityNew;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        server();
    }

    /**
     * Reads the same server() accessor as setUp and puts the two fields back, so the next test
     * starts from minVersion 0 and down false.
     */
    @After
    public void tearDown() {
        server().minVersion = 0;
        server().down = false;
    }

    @Test
    public void updateCheckPassesToHome() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(HomeActivityNew.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void requiredUpdateKeepsSplash() {
        // Set before the activity is built, so the first update check already sees 100.
        server().minVersion = 100;
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // settle runs pending work first, so a null next activity means nothing was started, not
        // that the check had not yet run.
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void serverDownGoesHome() {
        // Even when the server is down, the splash goes home.
        server().down = true;
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(HomeActivityNew.class.getName(), nextStarted().getComponent().getClassName());
    }
}
