/*
 * Robolectric tests of the back plugin, called from the page through PageDriver. back steps the
 * WebView history while it can go back and finishes the activity once it cannot. finish first
 * shows a confirmation dialog whose negative button keeps the page and whose positive button
 * closes it.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.back;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import cn.com.ralvilix.chinastockopenaccount.PageDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 6: web back, and leaving after a confirmation. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageDriver.RecordingWebView.class)
public class EUExBackTest {

    @After
    public void tearDown() {
        PageDriver.tearDown();
    }

    @Test
    public void backGoesBackInThePageThenLeaves() {
        PageDriver page = PageDriver.open();
        // The WebView shadow's canGoBack flag picks the branch, and the shadow counts goBack
        // calls, so exactly one step back is expected before the history is set as empty.
        shadowOf(page.webView()).setCanGoBack(true);
        page.call("uexBack", "back");
        assertEquals(1, shadowOf(page.webView()).getGoBackInvocations());
        assertFalse(page.activity.isFinishing());
        shadowOf(page.webView()).setCanGoBack(false);
        page.call("uexBack", "back");
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void finishAsksFirstAndCancelStays() {
        PageDriver page = PageDriver.open();
        page.call("uexBack", "finish");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确定要退出当前业务办理吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the work posted by the dialog click run before isFinishing is checked.
        PageDriver.idle();
        assertFalse(page.activity.isFinishing());
        page.call("uexBack", "finish");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        PageDriver.idle();
        assertTrue(page.activity.isFinishing());
    }
}
