/*
 * Sends transparent buffers to the agent and receives the agent's commands through a registered
 * receiver, while a status listener logs whether each send was acknowledged. The server side's
 * agent inbox and ACK list show what arrived. The receiver is removed in a finally block so it is
 * not left registered.
 */
package com.soltetra.evsavel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.soltetra.evsavel.EvsaVelServer;
import com.soltetra.evsavel.transfer.EvsaVelReceiveBufferEvent;
import com.soltetra.evsavel.transfer.EvsaVelTransBufferReceivedEvent;
import com.soltetra.evsavel.util.json.JSONObject;

import org.junit.Test;

import java.util.Collections;

/** Framed transparent buffers: the agent's ACK confirms a send, no ACK times out; the agent's commands arrive and are ACKed. */
public class EvsaVelTransBufferTest extends SdkTestBase {

    private final EvsaVelTransBufferReceivedEvent status = new EvsaVelTransBufferReceivedEvent() {
        @Override
        public void transBufferStatus(boolean acked) {
            log.add("acked " + acked);
        }
    };

    @Test
    public void agentAcknowledgesAndSendsCommands() throws Exception {
        login();
        EvsaVelReceiveBufferEvent receiver = new EvsaVelReceiveBufferEvent() {
            @Override
            public void onReceiveBuffer(JSONObject buffer) {
                log.add("received " + buffer.optInt("userId") + " " + buffer.optString("msg"));
            }
        };
        sdk.registerTransBufferEvent(receiver);
        try {
            sdk.transBufferEx("{\"cmd\":\"CMDStartShare\"}", Collections.singletonList(EvsaVelServer.agentId), 5, status);
            await(() -> logged("acked"), 5000);
            // The agent's command must arrive through onReceiveBuffer with the agent's user id,
            // 9001.
            EvsaVelServer.agentSend("CMDSendGetLocationRequest");
            idle(500);
        } finally {
            sdk.unregisterTransBufferEvent(receiver);
        }

        assertEquals("[acked true, received 9001 CMDSendGetLocationRequest]", log.toString());
        assertEquals("[{\"cmd\":\"CMDStartShare\"}]", EvsaVelServer.agentInbox.toString());
        // One ACK must be recorded on the agent side, for the one buffer it received.
        assertEquals(1, EvsaVelServer.agentAcked.size());
    }

    @Test
    public void unacknowledgedSendTimesOut() throws Exception {
        // With agent ACKs switched off, the send can only end as not acknowledged.
        EvsaVelServer.agentAcks = false;
        login();
        long sent = System.currentTimeMillis();
        sdk.transBuffer("hello", Collections.singletonList(EvsaVelServer.agentId), 1, status);
        await(() -> logged("acked"), 5000);

        assertEquals("[acked false]", log.toString());
        // The failure must come no sooner than 1000 ms after the send, which matches the 1 passed
        // to transBuffer.
        assertTrue(System.currentTimeMillis() - sent >= 1000);
    }
}
