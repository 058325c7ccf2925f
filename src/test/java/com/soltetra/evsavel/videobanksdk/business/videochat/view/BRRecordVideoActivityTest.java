/*
 * Exercises the call screen once the agent has answered. It covers video views, text chat, sending
 * and opening files, and hang-up with confirmation. It also covers agent commands for mode
 * switching, screen sharing, transfer, business results and scripted speech, plus a dropped link.
 * Each test reaches the screen through videoPage, which shortens the queue and agent delays. Agent
 * commands go out as JSON through EvsaVelServer, and idling the main looper lets the screen handle
 * them. The listener's fields show how the run ended: a business result followed by the agent
 * hanging up completes, while a hang-up without one, or a lost link, ends in an error.
 */
package com.soltetra.evsavel.videobanksdk.business.videochat.view;

import static com.soltetra.evsavel.videobanksdk.VideoBankTestSupport.clickDialog;
import static com.soltetra.evsavel.videobanksdk.VideoBankTestSupport.idle;
import static com.soltetra.evsavel.videobanksdk.VideoBankTestSupport.pluginModel;
import static com.soltetra.evsavel.videobanksdk.VideoBankTestSupport.videoPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.EvsaVelServer;
import com.soltetra.evsavel.videobanksdk.R;
import com.soltetra.evsavel.videobanksdk.VideoBankTestSupport;
import com.soltetra.evsavel.videobanksdk.business.imagepicker.ImagePickerActivity;
import com.soltetra.evsavel.videobanksdk.business.queue.view.BRQueueActivity;
import com.soltetra.evsavel.videobanksdk.errormodel.BRErrorCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BRRecordVideoActivityTest {

    private Activity host;
    private final VideoBankTestSupport.RecordEvent event = new VideoBankTestSupport.RecordEvent();

    @Before
    public void setUp() {
        host = VideoBankTestSupport.hostPage();
    }

    @After
    public void tearDown() {
        VideoBankTestSupport.tearDown();
    }

    /**
     * Creates a 2048-byte file of zeros under dir, giving the picker and file-sending paths a
     * real, non-empty file.
     */
    private static File file(File dir, String name) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        return file;
    }

    /** The texts a view shows, its children's included. */
    private static String texts(View view) {
        // Collects text depth-first, each TextView's text followed by "|". For example, a layout
        // holding TextViews "A" and "B" gives "A|B|", so a check can find strings spread over
        // nested views.
        StringBuilder texts = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        // The instanceof test in the condition makes a plain view end the loop before any child
        // lookup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    @Test
    public void videoChatPictureFileAndHangUpWithConfirm() throws IOException, InterruptedException {
        BRRecordVideoActivity video = videoPage(host, pluginModel("1001", "2001"), event);
        // Extra time lets both the local and the remote video views be added to their containers.
        idle(1200);
        assertTrue(((LinearLayout) video.findViewById(R.id.sdk_ll_local)).getChildCount() > 0);
        assertTrue(((LinearLayout) video.findViewById(R.id.sdk_ll_other)).getChildCount() > 0);

        ((EditText) video.findViewById(R.id.sdk_edit_view)).setText("hello");
        video.findViewById(R.id.sdk_send_view).performClick();
        // The typed text reaches the agent on the click itself, without idling.
        assertEquals(Collections.singletonList("hello"), EvsaVelServer.agentTexts);
        EvsaVelServer.agentText("hi there");
        idle(200);
        ListView chat = video.findViewById(R.id.sdk_list_view);
        // One sent and one received message make two rows.
        assertEquals(2, chat.getAdapter().getCount());

        video.findViewById(R.id.sdk_select_picture_view).performClick();
        // The picker is started for a result; the test answers with the selectItems list that the
        // screen reads back.
        ShadowActivity.IntentForResult pick = shadowOf(video).getNextStartedActivityForResult();
        assertEquals(ImagePickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>(Collections.singletonList(file(video.getCacheDir(), "id.jpg").getPath()));
        shadowOf(video).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selectItems", picked));
        VideoBankTestSupport.awaitReal(() -> chat.getAdapter().getCount() == 3); // sent at the server's pace
        // The agent receives the file under its original name.
        assertEquals("id.jpg", EvsaVelServer.agentFiles.get(0).getName());

        EvsaVelServer.agentSendFile(file(video.getFilesDir(), "form.pdf"));
        idle(300);
        // The file from the agent becomes the fourth row, index 3; clicking it opens a viewer with
        // the PDF type.
        assertEquals(4, chat.getAdapter().getCount());
        chat.getAdapter().getView(3, null, chat).performClick(); // opens the received file
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());

        video.findViewById(R.id.sdk_hangup_view).performClick();
        // Hang-up asks first; ok ends the run as a user hang-up error.
        clickDialog(R.id.sdk_dialog_btn_ok);
        assertTrue(video.isFinishing());
        assertEquals(BRErrorCode.ERROR_HANG_UP_BY_USER, event.error.errCode);
    }

    @Test
    public void hangUpWhileTheAgentAsksToShareTheScreenLeavesOnlyTheExitDialog() {
        BRRecordVideoActivity video = videoPage(host, pluginModel("1001", "2001"), event);
        // The share request shows a dialog; the hang-up click must dismiss it, so the exit dialog
        // is on top when its ok button is pressed.
        EvsaVelServer.agentSend("{\"cmd\":\"CMDShareDesktopRequest\",\"data\":{\"status\":0}}");
        idle(200);
        Dialog shareRequest = ShadowDialog.getLatestDialog();
        video.findViewById(R.id.sdk_hangup_view).performClick();
        assertFalse(shareRequest.isShowing());
        clickDialog(R.id.sdk_dialog_btn_ok);
        assertTrue(video.isFinishing());
    }

    @Test
    public void agentSwitchesModesAndItsBusinessResultDecidesTheEnd() {
        BRRecordVideoActivity video = videoPage(host, pluginModel("1001", "2001"), event);
        // Audio mode hides the local video and shows the mode switch; video mode reverses both.
        EvsaVelServer.agentSend("{\"cmd\":\"CMDChatModeAudio\"}");
        idle(200);
        assertEquals(View.VISIBLE, video.findViewById(R.id.sdk_video_mode_switch_view).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.sdk_ll_local).getVisibility());
        EvsaVelServer.agentSend("{\"cmd\":\"CMDChatModeVideo\"}");
        idle(200);
        assertEquals(View.GONE, video.findViewById(R.id.sdk_video_mode_switch_view).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.sdk_ll_local).getVisibility());

        // Status 1 is reported as ERROR_BUSINESS_FAIL through onRecordCompleted, not onError, once
        // the agent hangs up.
        EvsaVelServer.agentSend("{\"cmd\":\"CMD_Business_Result\",\"data\":{\"status\":1}}");
        idle(200);
        EvsaVelServer.agentHangUp(1);
        idle(200);
        assertTrue(video.isFinishing());
        assertEquals(BRErrorCode.ERROR_BUSINESS_FAIL, event.completed.errCode);
    }

    @Test
    public void agentTransferReopensTheQueueOfTheGivenHall() {
        BRRecordVideoActivity video = videoPage(host, pluginModel("1001", "2001"), event);
        // A transfer finishes the call screen and reopens the queue with the queue id as a string
        // extra. The run is not over, so neither listener field is set.
        EvsaVelServer.agentSend("{\"cmd\":\"CMDChatTransfer\",\"data\":{\"businessHallId\":1001,\"queueId\":2001}}");
        idle(200);
        assertTrue(video.isFinishing());
        Intent queue = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BRQueueActivity.class.getName(), queue.getComponent().getClassName());
        assertEquals("2001", queue.getStringExtra("queueId"));
        assertNull(event.error);
        assertNull(event.completed);
    }

    @Test
    public void linkDropDuringTheCallEndsWithTheLinkError() {
        BRRecordVideoActivity video = videoPage(host, pluginModel("1001", "2001"), event);
        // The dropped link is handled on the next looper pass and ends the run with the core's
        // link-closed code.
        EvsaVelServer.dropLink();
        idle(200);
        assertTrue(video.isFinishing());
        assertEquals(EvsaVelCoreSDK.ERROR_LINK_CLOSED, event.error.errCode);
    }

    @Test
    public void agentLeavingWithoutABusinessResultIsReportedAsAgentHangUp() {
        BRRecordVideoActivity video = videoPage(host, pluginModel("1001", "2001"), event);
        // With no business result before it, the agent's hang-up is reported as an error, not a
        // completion.
        EvsaVelServer.agentHangUp(1);
        idle(200);
        assertTrue(video.isFinishing());
        assertEquals(BRErrorCode.ERROR_AGENT_CANCEL, event.error.errCode);
    }

    @Test
    public void agentScriptShowsOnTheAiPanelUntilThePlayEnds() {
        BRRecordVideoActivity video = videoPage(host, pluginModel("1001", "2001"), event);
        // Status 0 starts the play, and the script that follows is shown on the speech panel.
        EvsaVelServer.agentSend("{\"cmd\":\"CMDStreamPlayTTS\",\"data\":{\"status\":0}}");
        // The #{1|one hundred|100} marker is shown by its middle part, so the panel reads "Amount
        // one hundred yuan" next to the expected answer.
        EvsaVelServer.agentSend("{\"cmd\":\"CMDTTSInit\",\"data\":{\"type\":2,\"speed\":100,"
                + "\"expectAnswer\":\"I confirm\",\"checkQuestion\":\"Amount #{1|one hundred|100} yuan\"}}");
        idle(300);
        View speech = video.findViewById(R.id.sdk_speech_show_view);
        assertEquals(View.VISIBLE, speech.getVisibility());
        String shown = texts(speech);
        assertTrue(shown, shown.contains("Amount one hundred yuan") && shown.contains("I confirm"));

        // Status 1 ends the play and hides the panel again.
        EvsaVelServer.agentSend("{\"cmd\":\"CMDStreamPlayTTS\",\"data\":{\"status\":1}}");
        idle(300);
        assertEquals(View.GONE, speech.getVisibility());
    }
}
