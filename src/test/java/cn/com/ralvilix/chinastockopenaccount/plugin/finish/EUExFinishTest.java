/*
 * Checks that uexFinish.finish makes the hosting page activity finish itself.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.finish;

import static org.junit.Assert.assertTrue;

import cn.com.ralvilix.chinastockopenaccount.PageDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 6: the page closes itself. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageDriver.RecordingWebView.class)
public class EUExFinishTest {

    @After
    public void tearDown() {
        PageDriver.tearDown();
    }

    @Test
    public void finishClosesThePage() {
        PageDriver page = PageDriver.open();
        page.call("uexFinish", "finish");
        // isFinishing becomes true as soon as finish() has been called.
        assertTrue(page.activity.isFinishing());
    }
}
