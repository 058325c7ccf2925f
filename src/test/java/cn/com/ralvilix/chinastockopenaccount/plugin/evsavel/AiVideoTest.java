package cn.com.ralvilix.chinastockopenaccount.plugin.evsavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import cn.com.ralvilix.chinastockopenaccount.PageDriver;

import com.soltetra.evsavel.EvsaVelServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Job 14: the AI two-way video (video-bank SDK) and the AI self-recording SDK report to the page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageDriver.RecordingWebView.class)
public class AiVideoTest {

    @After
    public void tearDown() {
        PageDriver.tearDown();
    }

    @Before
    public void setUp() {
        PageDriver.tearDown();
        EvsaVelServer.appId = "registered-app";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static JSONObject waitFor(String callback) throws Exception {
        for (int i = 0; i < 100 && PageDriver.lastCallback(callback) == null; i++) {
            PageDriver.idleFor(100);
        }
        return new JSONObject(PageDriver.lastCallback(callback));
    }

    @Test
    public void twoWayVideoReportsTheSdkResultAfterADelay() throws Exception {
        PageDriver page = PageDriver.open();
        page.call("uexEvsaVel", "startAIDobuleVideo", "10001", "127.0.0.1", "8906", "other-app", "1001", "2001", "{}");
        JSONObject result = waitFor("uexAnyChatcbstartAIDobuleVideo");
        assertNotEquals(0, result.getInt("errCode"));
        assertTrue(result.has("errMsg"));
    }

    @Test
    public void selfRecordingReportsTheSdkResult() throws Exception {
        PageDriver page = PageDriver.open();
        page.call("uexEvsaVel", "startAISingleVideo", "127.0.0.1", "8906", "other-app", "token-1", "BUS0001", "0");
        assertNull(PageDriver.lastCallback("uexAnyChatcbstartAISingleVideo"));
        JSONObject result = waitFor("uexAnyChatcbstartAISingleVideo");
        assertTrue(result.has("aiStatus"));
        assertTrue(result.has("aiMsg"));
        page.call("uexEvsaVel", "startAISingleVideoEx", "127.0.0.1", "8906", "other-app", "token-2", "BUS0002", "1", "1.2");
        PageDriver.idleFor(10000);
        assertEquals(2, PageDriver.callbacks("uexAnyChatcbstartAISingleVideo").size());
    }
}
