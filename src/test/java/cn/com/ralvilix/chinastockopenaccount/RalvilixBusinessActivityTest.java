/*
 * Robolectric tests of the page host activity, driven through PageDriver, which opens the activity
 * on a WebView shadow that records page loads and the values handed to JavaScript callbacks. Each
 * test opens a page, calls the activity or its WebView clients directly, and idles the main looper
 * so posted work runs. It then checks the last value a named page callback received, or the
 * shadow's record of started activities, dialogs and toasts. Callback names join the plugin name,
 * "cb" and a method or event name.
 */
package cn.com.ralvilix.chinastockopenaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.JsResult;

import cn.com.ralvilix.chinastockopenaccount.plugin.progress.EUExProgress;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the page host. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageDriver.RecordingWebView.class)
public class RalvilixBusinessActivityTest {

    @After
    public void tearDown() {
        PageDriver.tearDown();
    }

    /**
     * Every plugin the host is expected to register; the first test looks up each name and uses it
     * as the failure message if the plugin is missing.
     */
    private static final String[] PLUGINS = {"uexEvsaVel", "uexCertificate", "uexRalvilixCamera", "uexImage",
            "uexSecurityKeyboard", "uexExtra", "uexMacAndIp", "uexFinish", "uexBack", "uexConfig", "uexPosition",
            "uexProgress", "uexPdf", "uexHuoti", "uexSingleVideo", "uexWX"};

    @Test
    public void loadsThePageWithEveryPluginAndItsSpinner() {
        PageDriver page = PageDriver.open("http://127.0.0.1/open.html", true);
        assertEquals("http://127.0.0.1/open.html", shadowOf(page.webView()).getLastLoadedUrl());
        for (String name : PLUGINS) {
            assertNotNull(name, page.plugin(name));
        }
        // The host keeps JavaScript on and appends a fixed suffix to the user agent instead of
        // replacing it, so only the ending is checked.
        assertTrue(page.webView().getSettings().getUserAgentString().endsWith(" brokerapp_17_ZT"));
        assertTrue(page.webView().getSettings().getJavaScriptEnabled());
        EUExProgress progress = (EUExProgress) page.plugin("uexProgress");
        assertTrue(progress.isShow());
        // Back while the spinner shows closes the page.
        page.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void emptyUrlToastsAndFinishes() {
        // An intent with no URL extra at all is the empty-URL case: the activity shows its error
        // toast and finishes during creation.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RalvilixBusinessActivity.class);
        RalvilixBusinessActivity activity = PageDriver.screen(RalvilixBusinessActivity.class, intent);
        assertEquals("数据出错，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backKeyGoesToThePage() {
        PageDriver page = PageDriver.open();
        // A true return means the key is consumed; once the looper is idled, the page's back
        // callback receives an empty string and the activity stays open.
        assertTrue(page.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        PageDriver.idle();
        assertEquals("", PageDriver.lastCallback("uexBackcbBackKeyPress"));
        assertFalse(page.activity.isFinishing());
    }

    @Test
    public void hostCallbackCarriesQuotesAndLineBreaksIntact() {
        PageDriver page = PageDriver.open();
        // The value holds an apostrophe and a newline, both special inside a JavaScript string
        // literal; reading back the same text shows it reaches the page callback unchanged.
        page.activity.callBackPluginJs("uexPagecbResult", "it's\nok");
        PageDriver.idle();
        assertEquals("it's\nok", PageDriver.lastCallback("uexPagecbResult"));
    }

    @Test
    public void alertShowsANativeDialogAndTelOpensTheDialer() {
        PageDriver page = PageDriver.open();
        JsResult result = new JsResult(null) {
        };
        // A true return from onJsAlert means the host shows its own dialog carrying the alert
        // text.
        assertTrue(shadowOf(page.webView()).getWebChromeClient()
                .onJsAlert(page.webView(), "http://127.0.0.1/page.html", "请先阅读协议", result));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("请先阅读协议", shadowOf(dialog).getMessage().toString());

        // The host takes over tel: links and sends them as an ACTION_VIEW intent, while an http
        // link returns false so the WebView loads it itself and no activity starts.
        assertTrue(shadowOf(page.webView()).getWebViewClient().shouldOverrideUrlLoading(page.webView(), "tel:95551"));
        Intent dial = shadowOf(page.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:95551", dial.getDataString());
        assertFalse(shadowOf(page.webView()).getWebViewClient().shouldOverrideUrlLoading(page.webView(), "http://127.0.0.1/next.html"));
        assertNull(shadowOf(page.activity).getNextStartedActivity());
    }

    @Test
    public void refusedStorageAsksAgainOrLeaves() {
        PageDriver page = PageDriver.open();
        String[] storage = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] denied = {android.content.pm.PackageManager.PERMISSION_DENIED};
        // A storage denial under request code 1006 brings up an explanation dialog; its positive
        // button asks again with the same code, and after a second denial the negative button
        // finishes the page.
        page.activity.onRequestPermissionsResult(1006, storage, denied);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("此业务需要写入存储器权限", shadowOf(dialog).getMessage().toString());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        PageDriver.idle();
        assertEquals(1006, shadowOf(page.activity).getLastRequestedPermission().requestCode);
        page.activity.onRequestPermissionsResult(1006, storage, denied);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        PageDriver.idle();
        assertTrue(page.activity.isFinishing());
    }

    @Test
    public void activityResultsGoToThePluginThatAskedLast() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        PageDriver page = PageDriver.open();
        page.call("uexRalvilixCamera", "startFrontCamera");
        page.call("uexPdf", "showPdf", "http://127.0.0.1/x.pdf", "文档", "");
        // The camera asked first and the PDF viewer second, so two for-result starts are queued;
        // the camera's is discarded and only the PDF one is answered.
        shadowOf(page.activity).getNextStartedActivityForResult();
        Intent pdf = shadowOf(page.activity).getNextStartedActivityForResult().intent;
        shadowOf(page.activity).receiveResult(pdf, android.app.Activity.RESULT_OK, null);
        PageDriver.idle();
        // Only the PDF plugin hears of the result and the camera callback stays unset, so a result
        // goes to the plugin that started an activity most recently.
        assertEquals("", PageDriver.lastCallback("uexPdfcbShowPdf"));
        assertNull(PageDriver.lastCallback("uexRalvilixCameracbStartFrontCamera"));
    }
}
