/*
 * Plays a generated media file through EvsaVelMediaPlayer and downloads it through
 * EvsaVelDownload, logging play statuses, progress and errors into the shared log. The player is
 * driven with idle on the main looper and destroyed after each use. The download is timed by the
 * server's byte rate and waited for in real time with await.
 */
package com.soltetra.evsavel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soltetra.evsavel.EvsaVelServer;
import com.soltetra.evsavel.pptcontrol.DowloadBean;
import com.soltetra.evsavel.pptcontrol.EvsaVelDownload;
import com.soltetra.evsavel.pptcontrol.EvsaVelMediaPlayer;
import com.soltetra.evsavel.util.json.JSONObject;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

/** Media played through the core to its end or stopped, and a media file downloaded with its progress. */
public class EvsaVelMediaTest extends SdkTestBase {

    /** Play status: 1 playing, 3 stopped, 4 finished, 111 progress. */
    private final EvsaVelMediaPlayer.EvsaVelMediaPlayerEvent playEvent = new EvsaVelMediaPlayer.EvsaVelMediaPlayerEvent() {
        @Override
        public void onPlayStatus(int status, String data) {
            log.add("play " + status);
        }
    };

    /** A media file of 1.5 s (16000 bytes a second to the media server). */
    private File media() throws Exception {
        // Both tests rewrite the same file, so every call starts from 24000 zero bytes.
        File file = new File(app.getFilesDir(), "notice.mp3");
        Files.write(file.toPath(), new byte[24000]);
        return file;
    }

    @Test
    public void playsToTheEndOrStops() throws Exception {
        login();
        EvsaVelMediaPlayer player = new EvsaVelMediaPlayer(media().getPath(), playEvent);
        // At 16000 bytes a second the 24000 bytes play for 1.5 s, so three seconds of looper time
        // reach the finished status.
        player.start();
        idle(3000);
        assertEquals("play 1", log.get(0));
        assertEquals("play 4", log.get(log.size() - 1));
        player.destroy();

        log.clear();
        player = new EvsaVelMediaPlayer(media().getPath(), playEvent);
        player.start();
        // Stopped after half a second, so only the playing and stopped statuses may appear, with
        // nothing between them.
        idle(500);
        player.stop();
        idle(100);
        assertEquals("[play 1, play 3]", log.toString());
        player.destroy();
    }

    @Test
    public void downloadsWithProgress() throws Exception {
        // At 10000 bytes a second the 24000-byte file takes about 2.4 s, so progress is reported
        // before the finish.
        EvsaVelServer.bytesPerSecond = 10000;
        login();
        File saveDir = new File(app.getFilesDir(), "media");
        final String[] details = new String[1];
        EvsaVelDownload download = new EvsaVelDownload(
                new DowloadBean("m-1", media().toURI().toString(), "", "3", saveDir.getPath()),
                new EvsaVelDownload.EvsaVelDownloadEvent() {
                    @Override
                    public void onError(int code) {
                        log.add("error " + code);
                    }

                    @Override
                    public void onFinish(String detail) {
                        details[0] = detail;
                    }

                    @Override
                    public void onProgress(int progress) {
                        log.add("progress " + progress);
                    }
                });
        download.start();
        // Ends on finish or on any error, after at most five seconds of real time.
        await(() -> details[0] != null || logged("error"), 5000);

        // Progress must be reported, but never as 100 and never alongside an error, while
        // getStatus for the id must read 100 once the download is done.
        assertTrue(log.toString(), logged("progress ") && !logged("progress 100") && !logged("error"));
        assertEquals(24000, new JSONObject(details[0]).getInt("filesize"));
        assertEquals(24000, new File(saveDir, "notice.mp3").length());
        assertEquals(100, new JSONObject(download.getStatus("m-1")).getInt("progress"));
    }
}
