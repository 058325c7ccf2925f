/*
 * Checks that asking the uexWX plug-in to open a mini-program, when Robolectric has no app
 * installed to handle it, ends in a toast with exactly the asserted text and nothing more.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.wx;

import static org.junit.Assert.assertEquals;

import cn.com.ralvilix.chinastockopenaccount.PageDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 9: a WeChat mini-program without WeChat. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageDriver.RecordingWebView.class)
public class EUExWXTest {

    @After
    public void tearDown() {
        PageDriver.tearDown();
    }

    @Test
    public void withoutWeChatTheUserIsTold() {
        PageDriver page = PageDriver.open();
        page.call("uexWX", "openWXMiniProgram", "gh_0123456789ab", "pages/index");
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
    }
}
