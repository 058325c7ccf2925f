/*
 * Checks video calls with the agent through the base class's call log. A requested call starts in
 * room 5005 and finishes on hang-up. An agent that refuses yields error 100104. A call from the
 * agent is logged as a request and starts once accepted.
 */
package com.soltetra.evsavel.main;

import static org.junit.Assert.assertEquals;

import com.soltetra.evsavel.EvsaVelServer;

import org.junit.Test;

/** Video calls with the agent: request and start, hang up, the agent's refusal, and accepting the agent's call. */
public class EvsaVelVideoCallTest extends SdkTestBase {

    @Test
    public void requestedCallStartsAndHangsUp() {
        login();
        sdk.registerVideoCallEvent(calls);

        // The JSON extra sets room 5005, which shows up in the start line.
        sdk.requestVideoCall(EvsaVelServer.agentId, "{\"roomId\":5005}");
        idle(3000);
        sdk.hungupVideoCall(EvsaVelServer.agentId);
        idle(500);

        assertEquals("[start 9001 5005, finish 9001 0]", log.toString());
    }

    @Test
    public void rejectedCallReportsTheError() {
        EvsaVelServer.agent = EvsaVelServer.AgentMode.REJECTS;
        login();
        sdk.registerVideoCallEvent(calls);

        sdk.requestVideoCall(EvsaVelServer.agentId);
        idle(3000);

        assertEquals("[error 100104]", log.toString());
    }

    @Test
    public void acceptsTheAgentsCall() {
        login();
        sdk.registerVideoCallEvent(calls);

        // The agent's call must be logged as a request before acceptVideoCall starts it; only the
        // start line's prefix is checked.
        EvsaVelServer.agentCall("");
        idle(500);
        sdk.acceptVideoCall(EvsaVelServer.agentId);
        idle(500);

        assertEquals("request 9001", log.get(0));
        assertEquals("start 9001", log.get(1).substring(0, "start 9001".length()));
    }
}
