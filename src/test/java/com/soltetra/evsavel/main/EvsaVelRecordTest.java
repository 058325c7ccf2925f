/*
 * Records a local take with one record tag and takes a snapshot, then reads back the files and
 * data the SDK reports. The recording follows the order startRecord, startRecordTag,
 * addRecordTags, completeRecordTags, completeRecord. A second of looper time between the stages
 * lets the prepare, start and done callbacks arrive. The tag's question text must end up both in
 * the written file and in getRecordTagData.
 */
package com.soltetra.evsavel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soltetra.evsavel.record.EvsaVelRecordEvent;
import com.soltetra.evsavel.record.EvsaVelRecordOpt;
import com.soltetra.evsavel.record.EvsaVelRecordTagOpt;
import com.soltetra.evsavel.record.EvsaVelSnapshotEvent;
import com.soltetra.evsavel.record.EvsaVelSnapshotOpt;
import com.soltetra.evsavel.util.json.JSONObject;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Local recording with record tags, and a snapshot; both leave files (the stand-in's placeholders). */
public class EvsaVelRecordTest extends SdkTestBase {

    @Test
    public void recordsATaggedTakeToAFile() throws Exception {
        login();
        File dir = new File(app.getFilesDir(), "record");
        EvsaVelRecordOpt opt = new EvsaVelRecordOpt();
        opt.setLocalFilePath(dir.getPath());
        opt.setFileName("take1");
        opt.setUserID(-1);
        // Holds the done callback's parameters so the file path can be read once the looper has
        // run.
        final JSONObject[] done = new JSONObject[1];
        sdk.startRecord(opt, new EvsaVelRecordEvent() {
            @Override
            public void onRecordPrepare(EvsaVelResult result, JSONObject param) {
                log.add("prepare");
            }

            @Override
            public void onRecordStart(EvsaVelResult result, JSONObject param) {
                log.add("start");
            }

            @Override
            public void onRecordDone(EvsaVelResult result, JSONObject param) {
                log.add("done " + result.errCode);
                done[0] = param;
            }
        });
        idle(1000);
        // Starting the tag file must return 0; its name comes back later as tagFileName in the tag
        // list.
        assertEquals(0, sdk.startRecordTag("tags-take1", "T-1"));
        EvsaVelRecordTagOpt tag = new EvsaVelRecordTagOpt();
        tag.setTitle("Q1");
        tag.setType(1);
        tag.setCheckQuestion("Do you agree?");
        // The title and question set here are what the test later finds in the tag list and in the
        // file; the task id is read back from this same object.
        sdk.addRecordTags(tag, true, 0x100);
        idle(1000);
        // Completing the tags must also return 0, and it comes before the recording itself is
        // completed.
        assertEquals(0, sdk.completeRecordTags(0, true));
        sdk.completeRecord();
        idle(1000);

        assertEquals("[prepare, start, done 0]", log.toString());
        // The file must sit in the configured directory with a name that starts with the given
        // name, so a suffix may follow it.
        File file = new File(done[0].getString("filePath"));
        assertEquals(dir, file.getParentFile());
        assertTrue(file.getName().startsWith("take1"));
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("Do you agree?"));
        // The first listed tag must carry the title, the tag file name and the task id held by the
        // tag object.
        JSONObject listed = new JSONObject(sdk.getRecordTagData()).getJSONArray("list").getJSONObject(0);
        assertEquals("Q1", listed.getString("title"));
        assertEquals("tags-take1", listed.getString("tagFileName"));
        assertEquals(tag.getTaskId(), listed.getString("taskId"));
    }

    @Test
    public void takesASnapshot() {
        login();
        File dir = new File(app.getFilesDir(), "shots");
        EvsaVelSnapshotOpt opt = new EvsaVelSnapshotOpt();
        opt.setLocalFilePath(dir.getPath());
        opt.setFileName("shot1");
        // Logs the code and the size of the file at the reported path; the size must not be 0.
        sdk.takeSnapShot(opt, new EvsaVelSnapshotEvent() {
            @Override
            public void onSnapshotDone(EvsaVelResult result, JSONObject data) {
                log.add("snapshot " + result.errCode + " " + new File(data.getString("filePath")).length());
            }
        });
        idle(1000);

        assertEquals(1, log.size());
        assertTrue(log.get(0), log.get(0).startsWith("snapshot 0 "));
        assertTrue(log.get(0), !log.get(0).endsWith(" 0"));
        // The snapshot is saved as the given name plus .jpg in the configured directory.
        assertTrue(new File(dir, "shot1.jpg").isFile());
    }
}
