/*
 * Checks the uexProgress spinner. show and dismiss toggle the plug-in's isShow state without
 * closing the page, while cancelling the shown dialog finishes the page's activity.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.progress;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import cn.com.ralvilix.chinastockopenaccount.PageDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 6: the page's spinner. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageDriver.RecordingWebView.class)
public class EUExProgressTest {

    @After
    public void tearDown() {
        PageDriver.tearDown();
    }

    @Test
    public void showThenDismissAndCancelLeavesThePage() {
        PageDriver page = PageDriver.open();
        // The plug-in instance is fetched so its isShow state can be read directly.
        EUExProgress progress = (EUExProgress) page.plugin("uexProgress");
        page.call("uexProgress", "show");
        assertTrue(progress.isShow());
        page.call("uexProgress", "dismiss");
        assertFalse(progress.isShow());
        assertFalse(page.activity.isFinishing());

        page.call("uexProgress", "show");
        // getLatestDialog returns the spinner just shown. Cancelling it, unlike dismiss, must
        // close the page once posted work has run.
        Dialog spinner = ShadowDialog.getLatestDialog();
        spinner.cancel();
        PageDriver.idle();
        assertTrue(page.activity.isFinishing());
    }
}
