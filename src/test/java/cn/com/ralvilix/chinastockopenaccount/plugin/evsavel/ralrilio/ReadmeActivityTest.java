/*
 * Tests the risk-disclosure flows, which all start from a readme screen. The readme fetches a
 * slide package and the server time, then starts a recording screen:
 * RalriLioCertificationActivity, or RalriLioCertificationActivityEx for the PPT video. setUp
 * builds that package in memory, a ppt.json describing two slides plus the files it names, and
 * serves it from the local server. The tests pass its URL and the /time URL to the plugin. Results
 * are handed back by hand from recording screen to readme to page, and the page's final callback
 * is checked.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.evsavel.ralrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.chinastockopenaccount.PageDriver;

import com.soltetra.evsavel.EvsaVelServer;

import localserver.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Job 13: the risk-disclosure double recording and the PPT video, from the readme (slide package, server date) on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageDriver.RecordingWebView.class)
public class ReadmeActivityTest {

    @After
    public void tearDown() {
        PageDriver.tearDown();
    }

    /**
     * URL of the slide package that setUp publishes; each test passes it to the plugin.
     */
    private String zipUrl;

    @Before
    public void setUp() throws Exception {
        PageDriver.tearDown();
        // Matches the "app1" that every test passes as the application argument.
        EvsaVelServer.appId = "app1";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        // Closing the ZipOutputStream in try-with-resources writes the archive's central
        // directory, which must happen before toByteArray reads the bytes.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("ppt.json"));
            // ppt.json names one audio file and two slides, the first spanning audio 0 to 2 and
            // the second 2 to 4. The PPT test relies on the second slide showing after 4000 ms of
            // idling.
            zip.write(new JSONObject().put("audio_address", "risk.mp3").put("pptlist", new JSONArray()
                    .put(new JSONObject().put("ppt_address", "1.png").put("audio_start", "0").put("audio_end", "2"))
                    .put(new JSONObject().put("ppt_address", "2.png").put("audio_start", "2").put("audio_end", "4")))
                    .toString().getBytes(StandardCharsets.UTF_8));
            // Each entry ppt.json names is added with its own name as its bytes, so every
            // referenced file exists in the package.
            for (String name : new String[]{"1.png", "2.png", "risk.mp3"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes(StandardCharsets.UTF_8));
            }
        }
        // putFile returns the URL under which the local server serves these bytes.
        zipUrl = LocalServer.get().putFile("risk.zip", "application/zip", bytes.toByteArray());
    }

    /**
     * Uses the readme screen most recently started for result by the page.
     */
    private ReadmeActivity readme(PageDriver page) throws InterruptedException {
        return readme(page, shadowOf(page.activity).getNextStartedActivityForResult());
    }

    /**
     * Creates the readme screen from its start intent, then waits for it to become usable.
     */
    private ReadmeActivity readme(PageDriver page, ShadowActivity.IntentForResult started) throws InterruptedException {
        ReadmeActivity readme = PageDriver.screen(ReadmeActivity.class, started.intent);
        // Up to 300 passes, each sleeping 10 ms and idling 50 ms, until the start button is
        // enabled, which the test treats as the package being ready.
        for (int i = 0; i < 300 && !readme.findViewById(R.id.uex_ralrilio_btn_start).isEnabled(); i++) {
            Thread.sleep(10);
            PageDriver.idleFor(50);
        }
        // Fails here if the button never enabled within the polling limit.
        assertTrue(readme.findViewById(R.id.uex_ralrilio_btn_start).isEnabled());
        // Sleeps up to about three more seconds for serverDate without idling; it returns even if
        // the field is still null.
        for (int i = 0; i < 300 && readme.serverDate == null; i++) {
            Thread.sleep(10);
        }
        return readme;
    }

    @Test
    public void ralriLioDownloadsThePackageAndStartsTheRecordingWithItsSlides() throws Exception {
        PageDriver page = PageDriver.open();
        // The fourth argument, "2001", is the value that comes back as the recording's branch
        // extra.
        page.call("uexEvsaVel", "startRalriLio", "10001", "127.0.0.1", "8906", "2001", "1001", zipUrl,
                LocalServer.get().url("/time"), "app1");
        ReadmeActivity readme = readme(page);
        readme.findViewById(R.id.uex_ralrilio_btn_start).performClick();
        // Here the readme starts the recording with a plain start, so getNextStartedActivity is
        // used rather than the for-result variant.
        Intent recording = shadowOf(readme).getNextStartedActivity();
        assertEquals(RalriLioCertificationActivity.class.getName(), recording.getComponent().getClassName());
        // The pptDetail extra carries the parsed package under "details"; both slides from setUp
        // must be in its pptlist.
        JSONObject detail = new JSONObject(recording.getStringExtra("pptDetail"));
        assertEquals(2, detail.getJSONObject("details").getJSONArray("pptlist").length());
        // The server time is passed on as text shaped like "yyyy-MM-dd HH:mm:ss".
        assertTrue(recording.getStringExtra("serverTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("2001", recording.getStringExtra("branch"));
    }

    @Test
    public void pptVideoGoesToTheSelfRecordingAndMissingArgumentsAnswerFalse() throws Exception {
        PageDriver page = PageDriver.open();
        // The last argument is the question text that the PPT test later finds in the confirmation
        // dialog.
        page.call("uexEvsaVel", "startPPTVideo", "10001", "127.0.0.1", "8906", zipUrl, LocalServer.get().url("/time"),
                "app1", "风险揭示");
        ReadmeActivity readme = readme(page);
        readme.findViewById(R.id.uex_ralrilio_btn_start).performClick();
        // The PPT video goes to the Ex recording screen rather than the one used by startRalriLio.
        assertEquals(RalriLioCertificationActivityEx.class.getName(),
                shadowOf(readme).getNextStartedActivity().getComponent().getClassName());

        // A null address makes startPPTVideo answer "false" without a readme screen. This callback
        // is spelled "uexAnychat", with a lower-case c.
        page.call("uexEvsaVel", "startPPTVideo", "10001", null, "8906", zipUrl, LocalServer.get().url("/time"), "app1", "");
        assertEquals("false", PageDriver.lastCallback("uexAnychatcbStartPPTVideo"));
    }

    @Test
    public void pptVideoPlaysTheSlidesAndAnswersTheRecordedFile() throws Exception {
        PageDriver page = PageDriver.open();
        page.call("uexEvsaVel", "startPPTVideo", "10001", "127.0.0.1", "8906", zipUrl, LocalServer.get().url("/time"),
                "app1", "风险揭示");
        // The readme's start record is kept because its intent is needed later to route the
        // readme's result to the page.
        ShadowActivity.IntentForResult readmeStarted = shadowOf(page.activity).getNextStartedActivityForResult();
        ReadmeActivity readme = readme(page, readmeStarted);
        readme.findViewById(R.id.uex_ralrilio_btn_start).performClick();
        ShadowActivity.IntentForResult recordStarted = shadowOf(readme).getNextStartedActivityForResult();
        RalriLioCertificationActivityEx record = PageDriver.screen(RalriLioCertificationActivityEx.class, recordStarted.intent);
        // After 4000 ms the pager shows index 1, the second slide, whose span starts at 2.
        PageDriver.idleFor(4000);
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) record.findViewById(R.id.uex_ralrilio_vp_ppt)).getCurrentItem());
        // About 2 s later the question dialog shows the text passed to startPPTVideo.
        PageDriver.idleFor(2100);
        android.app.AlertDialog question = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
        assertEquals("风险揭示", shadowOf(question).getMessage().toString());
        question.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the question leads the recording screen to finish within the next 2000 ms.
        PageDriver.idleFor(2000);
        assertTrue(record.isFinishing());
        // Results go back by hand in two steps, recording to readme and then readme to page.
        shadowOf(readme).receiveResult(recordStarted.intent, shadowOf(record).getResultCode(), shadowOf(record).getResultIntent());
        PageDriver.idle();
        shadowOf(page.activity).receiveResult(readmeStarted.intent, shadowOf(readme).getResultCode(), shadowOf(readme).getResultIntent());
        PageDriver.idle();
        // The callback holds the path of the recorded file; passing it as the assertion message
        // shows the path if the file is missing.
        String path = PageDriver.lastCallback("uexAnychatcbStartPPTVideo");
        assertTrue(path, new java.io.File(path).isFile());
    }

    @Test
    public void ralriLioRecordingQueuesForTheAgentWhosePassAnswersTrue() throws Exception {
        // setUp in this class leaves the queue settings alone, so this test sets its own: no
        // customer ahead and a 300 ms agent delay.
        EvsaVelServer.queueAhead = 0;
        EvsaVelServer.agentDelayMs = 300;
        PageDriver page = PageDriver.open();
        page.call("uexEvsaVel", "startRalriLioEx", "10001", "127.0.0.1", "8906", "Hall 1001", "Queue 2001", zipUrl,
                LocalServer.get().url("/time"), "app1", "您是否已理解风险揭示内容");
        ShadowActivity.IntentForResult readmeStarted = shadowOf(page.activity).getNextStartedActivityForResult();
        ReadmeActivity readme = readme(page, readmeStarted);
        readme.findViewById(R.id.uex_ralrilio_btn_start).performClick();
        ShadowActivity.IntentForResult recordStarted = shadowOf(readme).getNextStartedActivityForResult();
        RalriLioCertificationActivity record = PageDriver.screen(RalriLioCertificationActivity.class, recordStarted.intent);
        // 6100 ms covers the slide playback, after which the question dialog shows the last
        // argument's text.
        PageDriver.idleFor(6100);
        android.app.AlertDialog question = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
        assertEquals("您是否已理解风险揭示内容", shadowOf(question).getMessage().toString());
        question.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Queue, the agent takes the customer and calls; the call starts and the agent passes it.
        PageDriver.idleFor(3000);
        // Three seconds after confirming, the screen's dialog field is null, which the test takes
        // as the call running with no prompt open.
        assertTrue(record.dialog == null);
        // Hang-up code 1 here, unlike code 2 in the witness test, is followed by the recording
        // screen finishing and the page answering "true".
        EvsaVelServer.agentHangUp(1);
        PageDriver.idleFor(500);
        assertTrue(record.isFinishing());
        shadowOf(readme).receiveResult(recordStarted.intent, shadowOf(record).getResultCode(), shadowOf(record).getResultIntent());
        PageDriver.idle();
        shadowOf(page.activity).receiveResult(readmeStarted.intent, shadowOf(readme).getResultCode(), shadowOf(readme).getResultIntent());
        PageDriver.idle();
        assertEquals("true", PageDriver.lastCallback("uexAnyChatcbStartRalriLio"));
    }
}
