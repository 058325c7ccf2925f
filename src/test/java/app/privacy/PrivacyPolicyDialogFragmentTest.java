package app.privacy;

import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.nextStarted;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.prefs;
import static cn.com.ralvilix.YinHeZhangTing.AppTestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.YinHeZhangTing.WebActivity;
import cn.com.ralvilix.YinHeZhangTing.module.home.view.HomeActivityNew;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyDialogFragmentTest {

    @Before
    public void setUp() {
        server();
    }

    private static PrivacyPolicyDialogFragment shownDialog(HomeActivityNew home) {
        shadowOf(Looper.getMainLooper()).idle();
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof PrivacyPolicyDialogFragment) {
                return (PrivacyPolicyDialogFragment) f;
            }
        }
        return null;
    }

    @Test
    public void shownUntilAgreedAndAgreePersists() {
        HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
        PrivacyPolicyDialogFragment dialog = shownDialog(home);
        assertNotNull(dialog);
        assertEquals("https://cdns.ralvilix.com.cn/cdn/galaxy_zt/yszc/protocol/index_new.html",
                shadowOf((WebView) dialog.getView().findViewById(R.id.webView)).getLastLoadedUrl());
        dialog.getView().findViewById(R.id.agree).performClick();
        assertTrue(prefs("data").getBoolean("readPriancyPolicy2", false));
        assertNull(shownDialog(home));
        assertNull(shownDialog(Robolectric.buildActivity(HomeActivityNew.class).setup().get()));
    }

    @Test
    public void disagreeShowsNoticeAndKeepsAsking() {
        HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
        PrivacyPolicyDialogFragment dialog = shownDialog(home);
        dialog.getView().findViewById(R.id.disagree).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertTrue(hasText((ViewGroup) notice.getWindow().getDecorView(), "温馨提示"));
        assertFalse(prefs("data").getBoolean("readPriancyPolicy2", false));
        assertNotNull(shownDialog(home));
    }

    @Test
    public void protocolLinkOpensWebActivity() {
        HomeActivityNew home = Robolectric.buildActivity(HomeActivityNew.class).setup().get();
        WebView webView = shownDialog(home).getView().findViewById(R.id.webView);
        String link = "https://cdns.example/yszc/protocol/yszcItem-01.html?title=%E7%94%A8%E6%88%B7%E5%8D%8F%E8%AE%AE";
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        Intent intent = nextStarted();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(link, intent.getStringExtra("url"));
        assertEquals("用户协议", intent.getStringExtra("title"));
    }

    private static boolean hasText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof TextView && text.contentEquals(((TextView) group.getChildAt(i)).getText())
                    || group.getChildAt(i) instanceof ViewGroup && hasText((ViewGroup) group.getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
