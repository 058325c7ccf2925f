package cn.com.ralvilix.chinastockopenaccount.plugin.evsavel.ralrilio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** Job 13 (first part): the risk-disclosure recording's readme downloads the slide package and the server date. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PageDriver.RecordingWebView.class)
public class ReadmeActivityTest {

    @After
    public void tearDown() {
        PageDriver.tearDown();
    }

    private String zipUrl;

    @Before
    public void setUp() throws Exception {
        PageDriver.tearDown();
        EvsaVelServer.appId = "app1";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("ppt.json"));
            zip.write(new JSONObject().put("audio_address", "risk.mp3").put("pptlist", new JSONArray()
                    .put(new JSONObject().put("ppt_address", "1.png").put("audio_start", "0").put("audio_end", "2"))
                    .put(new JSONObject().put("ppt_address", "2.png").put("audio_start", "2").put("audio_end", "4")))
                    .toString().getBytes(StandardCharsets.UTF_8));
            for (String name : new String[]{"1.png", "2.png", "risk.mp3"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(name.getBytes(StandardCharsets.UTF_8));
            }
        }
        zipUrl = LocalServer.get().putFile("risk.zip", "application/zip", bytes.toByteArray());
    }

    private ReadmeActivity readme(PageDriver page) throws InterruptedException {
        ShadowActivity.IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult();
        ReadmeActivity readme = PageDriver.screen(ReadmeActivity.class, started.intent);
        for (int i = 0; i < 300 && !readme.findViewById(R.id.uex_ralrilio_btn_start).isEnabled(); i++) {
            Thread.sleep(10);
            PageDriver.idleFor(50);
        }
        assertTrue(readme.findViewById(R.id.uex_ralrilio_btn_start).isEnabled());
        for (int i = 0; i < 300 && readme.serverDate == null; i++) {
            Thread.sleep(10);
        }
        return readme;
    }

    @Test
    public void ralriLioDownloadsThePackageAndStartsTheRecordingWithItsSlides() throws Exception {
        PageDriver page = PageDriver.open();
        page.call("uexEvsaVel", "startRalriLio", "10001", "127.0.0.1", "8906", "2001", "1001", zipUrl,
                LocalServer.get().url("/time"), "app1");
        ReadmeActivity readme = readme(page);
        readme.findViewById(R.id.uex_ralrilio_btn_start).performClick();
        Intent recording = shadowOf(readme).getNextStartedActivity();
        assertEquals(RalriLioCertificationActivity.class.getName(), recording.getComponent().getClassName());
        JSONObject detail = new JSONObject(recording.getStringExtra("pptDetail"));
        assertEquals(2, detail.getJSONObject("details").getJSONArray("pptlist").length());
        assertTrue(recording.getStringExtra("serverTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("2001", recording.getStringExtra("branch"));
    }

    @Test
    public void pptVideoGoesToTheSelfRecordingAndMissingArgumentsAnswerFalse() throws Exception {
        PageDriver page = PageDriver.open();
        page.call("uexEvsaVel", "startPPTVideo", "10001", "127.0.0.1", "8906", zipUrl, LocalServer.get().url("/time"),
                "app1", "风险揭示");
        ReadmeActivity readme = readme(page);
        readme.findViewById(R.id.uex_ralrilio_btn_start).performClick();
        assertEquals(RalriLioCertificationActivityEx.class.getName(),
                shadowOf(readme).getNextStartedActivity().getComponent().getClassName());

        page.call("uexEvsaVel", "startPPTVideo", "10001", null, "8906", zipUrl, LocalServer.get().url("/time"), "app1", "");
        assertEquals("false", PageDriver.lastCallback("uexAnyChatcbStartRalriLio"));
        assertFalse(PageDriver.callbacks("uexAnychatcbStartPPTVideo").contains("false"));
    }
}
