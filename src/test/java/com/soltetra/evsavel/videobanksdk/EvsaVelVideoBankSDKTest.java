package com.soltetra.evsavel.videobanksdk;

import static com.soltetra.evsavel.videobanksdk.VideoBankTestSupport.idle;
import static com.soltetra.evsavel.videobanksdk.VideoBankTestSupport.startedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.soltetra.evsavel.EvsaVelServer;
import com.soltetra.evsavel.videobanksdk.business.queue.view.BRQueueActivity;
import com.soltetra.evsavel.videobanksdk.business.videochat.view.BRRecordVideoActivity;
import com.soltetra.evsavel.videobanksdk.errormodel.BRErrorCode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EvsaVelVideoBankSDKTest {

    private Activity host;
    private final VideoBankTestSupport.RecordEvent event = new VideoBankTestSupport.RecordEvent();

    @Before
    public void setUp() {
        host = VideoBankTestSupport.hostPage();
    }

    @After
    public void tearDown() {
        EvsaVelVideoBankSDK.getInstance().release(true);
    }

    @Test
    public void startQueuesCallsAgentAndCompletesWithTheAgentsResult() {
        EvsaVelVideoBankSDK.getInstance().start(host, VideoBankTestSupport.pluginModel("1001", "2001"), event);
        idle(500);
        BRQueueActivity queue = startedActivity(BRQueueActivity.class);
        // two customers ahead, then the agent picks this one and answers the call
        idle(2000 + 2000 + 2000 + 500);
        assertTrue(queue.isFinishing());
        BRRecordVideoActivity video = startedActivity(BRRecordVideoActivity.class);
        idle(500);
        EvsaVelServer.agentSend("{\"cmd\":\"CMD_Business_Result\",\"data\":{\"status\":0}}");
        idle(100);
        EvsaVelServer.agentHangUp(1);
        idle(500);

        assertNull(event.error);
        assertEquals(BRErrorCode.ERROR_BUSINESS_COMPLETE, event.completed.errCode);
        assertTrue(video.isFinishing());
    }
}
