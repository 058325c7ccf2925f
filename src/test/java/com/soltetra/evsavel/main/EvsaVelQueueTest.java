/*
 * Walks a customer through the queue. The steps are: log in, set queue options, list the areas and
 * enter area 1001, then enter queue 2001. The customer then either waits until the agent starts
 * service or cancels. Callbacks append to the shared log, so the assertions read the order of the
 * area results and look for enqueue, process and service lines. The queue-change listener
 * registered in enterArea is removed after each test, if an SDK was created.
 */
package com.soltetra.evsavel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soltetra.evsavel.EvsaVelServer;
import com.soltetra.evsavel.queue.EvsaVelCancelQueuingEvent;
import com.soltetra.evsavel.queue.EvsaVelEnterAreaEvent;
import com.soltetra.evsavel.queue.EvsaVelEnterQueueEvent;
import com.soltetra.evsavel.queue.EvsaVelQueueChangeEvent;
import com.soltetra.evsavel.queue.EvsaVelQueueOpt;
import com.soltetra.evsavel.queue.EvsaVelSyncAreasEvent;
import com.soltetra.evsavel.util.json.JSONObject;

import org.junit.After;
import org.junit.Test;

/** The customer's queue: areas, entering an area and a queue, its place and wait, and the agent taking the call. */
public class EvsaVelQueueTest extends SdkTestBase {

    /**
     * Only service notices are logged; area, agent status and service-info notices are ignored.
     */
    private final EvsaVelQueueChangeEvent queueChange = new EvsaVelQueueChangeEvent() {
        @Override
        public void onAreaChanged(JSONObject data) {
        }

        @Override
        public void onAgentStatusChanged(JSONObject data) {
        }

        @Override
        public void onAgentServiceInfoNotify(JSONObject data) {
        }

        @Override
        public void onServiceNotify(JSONObject data) {
            log.add("service " + data);
        }
    };

    /**
     * Logs the enqueue result code and each progress change of the queue.
     */
    private final EvsaVelEnterQueueEvent enterQueue = new EvsaVelEnterQueueEvent() {
        @Override
        public void onEnqueueDone(EvsaVelResult result, JSONObject data) {
            log.add("enqueued " + result.errCode);
        }

        @Override
        public void onProcessChanged(JSONObject data) {
            log.add("process " + data);
        }
    };

    @After
    public void leaveQueueListeners() {
        if (sdk != null) {
            sdk.unregisterQueueChangeEvent(queueChange);
        }
    }

    /**
     * Shared setup. Each step gets a second of looper time so the areas line lands before the area
     * line, which the test checks by position.
     */
    private void enterArea() {
        login();
        sdk.initQueueOpt(new EvsaVelQueueOpt(0));
        sdk.registerQueueChangeEvent(queueChange);
        sdk.getAreas(new EvsaVelSyncAreasEvent() {
            @Override
            public void onSyncAreasDone(EvsaVelResult result, JSONObject data) {
                log.add("areas " + data.getJSONArray("areas").getJSONObject(0).optString("id"));
            }
        });
        idle(1000);
        sdk.enterArea("1001", new EvsaVelEnterAreaEvent() {
            @Override
            public void onEnterAreaDone(EvsaVelResult result, JSONObject data) {
                log.add("area " + result.errCode + " " + data);
            }
        });
        idle(1000);
    }

    @Test
    public void queuesUntilTheAgentStartsService() throws InterruptedException {
        // The agent waits five seconds before taking the call, so place, length and wait can be
        // read while still queued.
        EvsaVelServer.agentDelayMs = 5000;
        enterArea();
        sdk.enterQueue("2001", enterQueue);
        idle(500);
        // Read half a second after enqueuing; the test expects place 3 in a queue of length 3.
        int position = sdk.getQueuePos("2001");
        int length = sdk.getQueueLength("2001");
        idle(1500);
        Thread.sleep(1100); // the queue server counts the wait in wall-clock time
        // After 2 s of looper time plus 1.1 s of real sleep, the reported wait must be at least 1.
        int waited = sdk.getQueueTime("2001");
        // Six more seconds pass the agent's five-second delay, so the service notice must have
        // arrived.
        idle(6000);

        assertEquals("areas 1001", log.get(0));
        assertTrue(log.get(1), log.get(1).startsWith("area 0"));
        assertEquals(3, position);
        assertEquals(3, length);
        assertTrue("waited " + waited, waited >= 1);
        assertTrue(log.toString(), logged("enqueued 0"));
        assertTrue(log.toString(), logged("process "));
        assertTrue(log.toString(), logged("service "));
    }

    @Test
    public void cancelledQueueIsLeft() {
        enterArea();
        sdk.enterQueue("2001", enterQueue);
        idle(500);
        // Cancelled half a second after enqueuing; the ten seconds that follow must bring no
        // service notice.
        sdk.cancelQueuing(new EvsaVelCancelQueuingEvent() {
            @Override
            public void onCancelQueuingDone(EvsaVelResult result, String data) {
                log.add("cancelled " + result.errCode);
            }
        });
        idle(10000);

        assertTrue(log.toString(), logged("cancelled 0"));
        assertTrue(log.toString(), !logged("service "));
    }
}
