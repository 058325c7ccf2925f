/*
 * Drives the older engine's video plugin through a whole witness session against the in-process
 * server. The plugin starts a queue screen for result from a host activity, the server's agent
 * calls in, and a video screen opens until the agent hangs up. Each screen's result is then handed
 * back by hand until the plugin reports through its page callback. A second test makes the server
 * refuse login and expects false. PageDriver builds screens and idles the looper, and its
 * RecordingWebView shadow keeps every evaluated script for lastResult to scan.
 */
package com.ralvilix.evsavel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

import cn.com.ralvilix.chinastockopenaccount.PageDriver;
import cn.com.ralvilix.chinastockopenaccount.plugin.evsavel.RalvilixVideoActivity;

import com.soltetra.evsavel.EvsaVelServer;

import localserver.LocalServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.zywx.wbpalmstar.engine.EBrowserView;

import java.nio.charset.Charset;

/** Job 15: the engine-era video plugin: queue, agent call, video, result. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageDriver.RecordingWebView.class)
public class EUExEvsaVelTest {

    @After
    public void tearDown() {
        PageDriver.tearDown();
    }

    private static String lastResult() {
        String last = null;
        // Scans every recorded script and keeps the value of the last cbStartActivity call, the
        // text between the final ,' and ');}; null means the plugin never answered.
        for (String script : PageDriver.RecordingWebView.SCRIPTS) {
            if (script.startsWith("javascript:if(uexEvsaVel.cbStartActivity){uexEvsaVel.cbStartActivity('0','0','")) {
                last = script.substring(script.lastIndexOf(",'") + 2, script.lastIndexOf("');}"));
            }
        }
        return last;
    }

    @Test
    public void queueAgentCallAndVideoEndInTrue() {
        PageDriver.tearDown();
        // No one queues ahead and the agent answers after 300 ms, so the call can arrive within
        // the idle periods below.
        EvsaVelServer.queueAhead = 0;
        EvsaVelServer.agentDelayMs = 300;
        PageDriver.RecordingWebView.SCRIPTS.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        Activity host = PageDriver.screen(Activity.class, null);
        EUExEvsaVel plugin = new EUExEvsaVel(host, new EBrowserView(host));

        // With only four arguments the plugin stops with a toast and answers false.
        plugin.startActivity(new String[]{"10001", "127.0.0.1", "8906", "Hall 1001"});
        PageDriver.idle();
        assertEquals("服务器配置失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals("false", lastResult());

        plugin.startActivity(new String[]{"10001", "127.0.0.1", "8906", "Hall 1001", "Queue 2001",
                LocalServer.get().url("/witness")});
        // Robolectric only records started activities, so each screen is built here from the
        // recorded intent.
        ShadowActivity.IntentForResult queueStarted = shadowOf(host).getNextStartedActivityForResult();
        TestActivity queue = PageDriver.screen(TestActivity.class, queueStarted.intent);
        PageDriver.idleFor(1000);
        // The agent's videoCall command is sent raw as GBK bytes, addressed with the server's
        // agent id.
        EvsaVelServer.agentSendRaw(("{\"commandType\":\"videoCall\",\"isAutoMode\":1,\"targetUserId\":"
                + EvsaVelServer.agentId + "}").getBytes(Charset.forName("GBK")));
        PageDriver.idleFor(1000);
        ShadowActivity.IntentForResult videoStarted = shadowOf(queue).getNextStartedActivityForResult();
        assertEquals(RalvilixVideoActivity.class.getName(), videoStarted.intent.getComponent().getClassName());
        RalvilixVideoActivity video = PageDriver.screen(RalvilixVideoActivity.class, videoStarted.intent);
        PageDriver.idleFor(500);

        // Hanging up finishes the video screen; its result code and intent are then delivered to
        // the queue screen by hand, since Robolectric does not pass results between activities.
        EvsaVelServer.agentHangUp(2);
        PageDriver.idle();
        assertTrue(video.isFinishing());
        shadowOf(queue).receiveResult(videoStarted.intent, shadowOf(video).getResultCode(), shadowOf(video).getResultIntent());
        PageDriver.idle();
        // The engine hands the queue screen's result to the plugin.
        assertTrue(queue.isFinishing());
        // The queue screen's result reaches the plugin with request code 1, and the page then
        // receives true.
        plugin.onActivityResult(1, shadowOf(queue).getResultCode(), shadowOf(queue).getResultIntent());
        PageDriver.idle();
        assertEquals("true", lastResult());
    }

    @Test
    public void refusedLoginEndsInFalse() {
        PageDriver.tearDown();
        // An appId other than the one the plugin logs in with makes the server refuse the login.
        EvsaVelServer.appId = "another-app";
        PageDriver.RecordingWebView.SCRIPTS.clear();
        Activity host = PageDriver.screen(Activity.class, null);
        EUExEvsaVel plugin = new EUExEvsaVel(host, new EBrowserView(host));

        plugin.startActivity(new String[]{"10001", "127.0.0.1", "8906", "Hall 1001", "Queue 2001",
                LocalServer.get().url("/witness")});
        TestActivity queue = PageDriver.screen(TestActivity.class, shadowOf(host).getNextStartedActivityForResult().intent);
        PageDriver.idleFor(1000);
        assertEquals("链接失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertTrue(queue.isFinishing());
        // The refused queue screen finishes with RESULT_CANCELED, which the plugin turns into
        // false.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(queue).getResultCode());
        plugin.onActivityResult(1, shadowOf(queue).getResultCode(), shadowOf(queue).getResultIntent());
        PageDriver.idle();
        assertEquals("false", lastResult());
    }
}
