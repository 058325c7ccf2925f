/*
 * Gets a room id from a video call with the agent and enters that room. It then checks the room's
 * users, text in each direction, the agent leaving, and leaving the room. A second test enters a
 * room id that is not a number. The room listener is removed in a finally block, so it is not left
 * on the room singleton when an assertion fails.
 */
package com.soltetra.evsavel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.soltetra.evsavel.EvsaVelServer;
import com.soltetra.evsavel.room.EvsaVelRoom;
import com.soltetra.evsavel.room.EvsaVelRoomEvent;
import com.soltetra.evsavel.util.json.JSONObject;

import org.junit.Test;

import java.util.Arrays;

/** Entering the room of a call, its users, room text both ways, the agent leaving, and leaving the room. */
public class EvsaVelRoomTest extends SdkTestBase {

    private final EvsaVelRoomEvent roomEvent = new EvsaVelRoomEvent() {
        @Override
        public void onRoomUserChanged(int roomId, String users) {
            log.add("users " + new JSONObject(users).optInt("userNum"));
        }

        @Override
        public void onRoomUserInAndOut(int userId, int inAndOut) {
            log.add("inout " + userId + " " + inAndOut);
        }

        @Override
        public void onRoomUserMsgReceived(int userId, int bGroupMessage, boolean bSecret, String msg) {
            log.add("msg " + userId + " " + msg);
        }
    };

    @Test
    public void entersRoomSeesUsersTalksAndLeaves() {
        login();
        // The call listener records the room id the call assigns, which enterRoom uses below.
        sdk.registerVideoCallEvent(calls);
        sdk.requestVideoCall(EvsaVelServer.agentId);
        idle(3000);
        sdk.registerRoomEvent(roomEvent);
        try {
            sdk.enterRoom(String.valueOf(calls.roomId), "", new EvsaVelCallbackEvent() {
                @Override
                public void onCallbackEvent(EvsaVelResult result, JSONObject data) {
                    log.add("entered " + result.errCode + " " + data.optInt("roomId"));
                }
            });
            idle(500);
            // The room must list the logged-in user first, then the agent.
            assertEquals(Arrays.asList(myUserId, EvsaVelServer.agentId), sdk.getRoomUsers());

            sdk.sendMsg("hello agent", null);
            EvsaVelServer.agentText("hello customer");
            idle(500);
            // The agent's hang-up must show as the agent leaving: inout 9001 0.
            EvsaVelServer.agentHangUp(1);
            idle(500);
            sdk.leaveRoom();

            // The sublist starts at the entered line, which skips the earlier call events, and
            // leaves out the log's last line.
            assertEquals("[entered 0 " + calls.roomId + ", users 2, msg 9001 hello customer, inout 9001 0]",
                    log.subList(log.indexOf("entered 0 " + calls.roomId), log.size() - 1).toString());
            assertEquals("[hello agent]", EvsaVelServer.agentTexts.toString());
            // Once left, getRoomUsers returns null.
            assertNull(sdk.getRoomUsers());
        } finally {
            EvsaVelRoom.getInstance().unregisterRoomEvent(roomEvent);
        }
    }

    @Test
    public void roomIdThatIsNoNumberIsRefused() {
        login();
        // "lobby" does not parse as a room number, so the callback must get ERROR_ROOM_ID.
        sdk.enterRoom("lobby", "", new EvsaVelCallbackEvent() {
            @Override
            public void onCallbackEvent(EvsaVelResult result, JSONObject data) {
                log.add("entered " + result.errCode);
            }
        });
        idle(500);
        assertEquals("[entered " + EvsaVelRoom.ERROR_ROOM_ID + "]", log.toString());
    }
}
