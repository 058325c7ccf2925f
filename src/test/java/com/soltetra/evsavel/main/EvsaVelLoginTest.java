/*
 * Checks login and its refusals through the base class's login helper, whose listener logs login,
 * or disconnect with the error code. One test logs in, reads the user back and releases. Another
 * expects a wrong app id to end in disconnect code 205 and a server that is down in 100. The last
 * feeds session-keep notices and a dropped link and expects them in that order.
 */
package com.soltetra.evsavel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.soltetra.evsavel.EvsaVelServer;

import org.junit.Test;

/** sdkInit connects and logs in; release ends the session; the server's refusals and a lost link reach the caller. */
public class EvsaVelLoginTest extends SdkTestBase {

    @Test
    public void logsInAndReleases() {
        login(APP_ID);

        assertEquals("[login]", log.toString());
        assertTrue(sdk.mLoginState);
        assertEquals(myUserId, sdk.myUserid);
        assertEquals("alice", sdk.getUserName(myUserId));

        // The released instance is kept for the checks below, and sdk is set to null so the base
        // class does not release it a second time.
        EvsaVelSDK released = sdk;
        sdk.release();
        sdk = null;
        assertFalse(released.mLoginState);
        // After release, getInstance must hand out a new instance, not the released one.
        assertNotSame(released, EvsaVelSDK.getInstance());
    }

    @Test
    public void refusesWrongAppIdAndUnreachableServer() {
        login("another-app");
        assertEquals("[disconnect 205]", log.toString());
        assertFalse(sdk.mLoginState);
        sdk.release();

        // Cleared so only the second attempt's disconnect is checked.
        log.clear();
        EvsaVelServer.serverUp = false;
        login(APP_ID);
        assertEquals("[disconnect 100]", log.toString());
    }

    @Test
    public void droppedLinkReachesLinkCloseEventAndSessionKeep() {
        login();
        sdk.registerLinkCloseEvent(new EvsaVelLinkCloseEvent() {
            @Override
            public void onLinkCloseStatus(int errorCode, String errorMsg) {
                log.add("linkclose " + errorCode);
            }
        });
        sdk.registerSessionKeepEvent(new EvsaVelSessionKeepEvent() {
            @Override
            public void onSessionKeep(EvsaVelResult result) {
                log.add("session " + result.errCode + " " + result.errMsg);
            }
        });

        // The two notices must be logged with errCode 0 and errMsg 0, then 1. The dropped link
        // must bring onLinkCloseStatus with 101 and then onDisconnect with 100, and leave the SDK
        // logged out.
        EvsaVelServer.sessionKeep(false);
        idle(500);
        EvsaVelServer.sessionKeep(true);
        idle(500);
        EvsaVelServer.dropLink();
        idle(500);

        assertEquals("[session 0 0, session 0 1, linkclose 101, disconnect 100]", log.toString());
        assertFalse(sdk.mLoginState);
    }
}
