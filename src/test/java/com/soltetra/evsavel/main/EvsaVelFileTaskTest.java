/*
 * Runs the SDK's file tasks against the server's throttled byte rate. The tests cover an upload
 * whose bytes must match the copy in the server's file directory, a send to the agent, a send cut
 * short by releasing the SDK, and a download from a file URI. Each test logs in and calls
 * initFileOpt before creating tasks. The listeners append to the shared log, which is polled with
 * await because the tasks run off the looper.
 */
package com.soltetra.evsavel.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soltetra.evsavel.EvsaVelServer;
import com.soltetra.evsavel.transfer.EvsaVelFileOpt;
import com.soltetra.evsavel.transfer.EvsaVelFileTransferEvent;
import com.soltetra.evsavel.transfer.EvsaVelFileUploadEvent;
import com.soltetra.evsavel.transfer.EvsaVelFileUploadOpt;
import com.soltetra.evsavel.transfer.EvsaVelTask;
import com.soltetra.evsavel.transfer.EvsaVelTaskStatusChangedEvent;
import com.soltetra.evsavel.util.json.JSONObject;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** File tasks: upload to the file server, send to the agent, download; each reports its status and end. */
public class EvsaVelFileTaskTest extends SdkTestBase {

    /** The agent-send listener: logs each status and the end with its code. */
    private final EvsaVelFileTransferEvent sendLog = new EvsaVelFileTransferEvent() {
        @Override
        public void onFileTransferDone(EvsaVelResult result, JSONObject data) {
            log.add("sent " + result.errCode);
        }

        @Override
        public void OnTaskStatusChanged(JSONObject status) {
            log.add("send status");
        }
    };

    /**
     * Writes size bytes of 'x' under the app's files directory and returns the file, overwriting
     * any file of that name.
     */
    private File makeFile(String name, int size) throws Exception {
        File file = new File(app.getFilesDir(), name);
        byte[] data = new byte[size];
        Arrays.fill(data, (byte) 'x');
        Files.write(file.toPath(), data);
        return file;
    }

    @Test
    public void uploadsAndSendsToTheAgent() throws Exception {
        // At 200 KiB a second the 300 KiB upload takes about 1.5 s. That leaves time for a status
        // report and ends well within the 8 s wait.
        EvsaVelServer.bytesPerSecond = 200 * 1024;
        login();
        sdk.initFileOpt(new EvsaVelFileOpt());
        File file = makeFile("id-card.jpg", 300 * 1024);

        EvsaVelFileUploadOpt opt = new EvsaVelFileUploadOpt();
        opt.setLocalPath(file.getPath());
        opt.setIntervalTime(1);
        EvsaVelTask upload = sdk.createFileUploadTask(opt, new EvsaVelFileUploadEvent() {
            @Override
            public void onFileUploadDone(EvsaVelResult result, JSONObject data) {
                log.add("uploaded " + result.errCode);
            }

            @Override
            public void OnTaskStatusChanged(JSONObject status) {
                log.add("upload status");
            }
        });
        upload.start();
        await(() -> logged("uploaded"), 8000);
        assertTrue(log.toString(), logged("uploaded 0"));
        assertTrue(log.toString(), logged("upload status"));
        // The server keeps the upload under the file's own name, so the two copies are compared
        // byte for byte.
        assertArrayEquals(Files.readAllBytes(file.toPath()),
                Files.readAllBytes(new File(EvsaVelServer.fileServerDir, file.getName()).toPath()));

        // Cleared so the send phase is checked only against its own events.
        log.clear();
        EvsaVelTask transfer = sdk.createFileTransferTask(EvsaVelServer.agentId, file.getPath(), 1, sendLog);
        transfer.start();
        await(() -> logged("sent"), 8000);
        assertTrue(log.toString(), logged("sent 0"));
        // The agent must receive the file under its original name.
        assertEquals(file.getName(), EvsaVelServer.agentFiles.get(0).getName());
    }

    @Test
    public void sendThatTheCoreLosesReportsAFailure() throws Exception {
        // At 1 KiB a second the 300 KiB send would take about 300 s, so it is still running when
        // release is called.
        EvsaVelServer.bytesPerSecond = 1024;
        login();
        sdk.initFileOpt(new EvsaVelFileOpt());
        File file = makeFile("contract.pdf", 300 * 1024);
        sdk.createFileTransferTask(EvsaVelServer.agentId, file.getPath(), 1, sendLog).start();
        // Waiting for a status report makes sure the send has begun before the SDK is released.
        await(() -> logged("send status"), 8000);
        sdk.release();
        await(() -> logged("sent"), 8000);
        // Even after release the end must still be reported, with code -1.
        assertTrue(log.toString(), logged("sent -1"));
    }

    @Test
    public void downloadsAFile() throws Exception {
        login();
        sdk.initFileOpt(new EvsaVelFileOpt());
        File source = makeFile("brochure.pdf", 4096);
        File saveDir = new File(app.getFilesDir(), "downloads");
        // A one-element array lets the anonymous listener hand its result to the test thread.
        final JSONObject[] done = new JSONObject[1];
        // Downloads the local file through its URI into saveDir under the id f-1.
        EvsaVelTask download = sdk.createFileDownloadTask(saveDir.getPath(), "f-1", source.toURI().toString(), "", 1, 1,
                new EvsaVelTaskStatusChangedEvent() {
                    @Override
                    public void OnTaskStatusChanged(JSONObject status) {
                        log.add("status");
                    }

                    @Override
                    public void onDownloadDone(EvsaVelResult result, JSONObject data) {
                        done[0] = data;
                    }
                });
        download.start();
        await(() -> done[0] != null, 8000);

        // The done data carries the size and the saved name. The saved file is read back and
        // compared with the source, and the task's progress must end at 100.
        assertEquals(4096, done[0].optInt("filesize"));
        assertArrayEquals(Files.readAllBytes(source.toPath()),
                Files.readAllBytes(new File(saveDir, done[0].getString("filename")).toPath()));
        assertEquals(100f, download.getStatus().process, 0f);
    }
}
