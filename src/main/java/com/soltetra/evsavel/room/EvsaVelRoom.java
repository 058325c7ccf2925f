/*
 * Keeps one shared room object that turns enter, leave, user-list and send calls into core calls,
 * and turns the core's room callbacks into caller callbacks. Each enter stores its callback and
 * answers it at most once: at once when the id does not parse or the core refuses, or later from
 * the enter-room or link-close callback. roomId is set by a successful enter-room callback and
 * reset to -1 on leave and on link close.
 */
package com.soltetra.evsavel.room;

import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.main.EvsaVelCallbackEvent;
import com.soltetra.evsavel.main.EvsaVelJournal;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.util.json.JSONArray;
import com.soltetra.evsavel.util.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The room the user is in: enter and leave, its users and text messages. EvsaVelSDK hands it
 * the room callbacks of the core.
 */
public class EvsaVelRoom {

    /** Reported to the enter callback when the room id is not a number. */
    public static final int ERROR_ROOM_ID = 200003;

    /**
     * volatile lets the double-checked lock in getInstance hand other threads a fully built
     * object.
     */
    private static volatile EvsaVelRoom instance;
    /**
     * Copy-on-write: a listener may register or unregister while a callback loop runs, and adding
     * one already present has no effect.
     */
    private final CopyOnWriteArraySet<EvsaVelRoomEvent> roomEvents = new CopyOnWriteArraySet<>();
    /**
     * Callback of the pending enter; every path that answers it clears it first.
     */
    private EvsaVelCallbackEvent enterCallback;
    private int roomId = -1;

    public static EvsaVelRoom getInstance() {
        if (instance == null) {
            synchronized (EvsaVelRoom.class) {
                if (instance == null) {
                    instance = new EvsaVelRoom();
                }
            }
        }
        return instance;
    }

    private EvsaVelCoreSDK core() {
        return EvsaVelCoreSDK.getInstance(null);
    }

    public void registerRoomEvent(EvsaVelRoomEvent event) {
        if (event != null) {
            roomEvents.add(event);
        }
    }

    public void unregisterRoomEvent(EvsaVelRoomEvent event) {
        roomEvents.remove(event);
    }

    /**
     * " 123 " parses as 123. A null or "12a" throws, is caught, and the callback gets
     * ERROR_ROOM_ID at once.
     */
    public void enterRoom(String roomId, String pwd, EvsaVelCallbackEvent callback) {
        enterCallback = callback;
        int id;
        try {
            id = Integer.parseInt(roomId.trim());
        } catch (RuntimeException e) {
            EvsaVelJournal.error("roomId = " + roomId);
            enterCallback = null;
            if (callback != null) {
                callback.onCallbackEvent(new EvsaVelResult(ERROR_ROOM_ID), null);
            }
            return;
        }
        // A null pwd is sent as empty text. A nonzero return is answered at once, while zero waits
        // for OnEvsaVelEnterRoomMessage.
        int ret = core().EnterRoom(id, pwd == null ? "" : pwd);
        if (ret != 0 && callback != null) {
            enterCallback = null;
            callback.onCallbackEvent(new EvsaVelResult(ret), null);
        }
    }

    public void leaveRoom() {
        // A pending enter callback is dropped without an answer.
        core().LeaveRoom(-1);
        roomId = -1;
        enterCallback = null;
    }

    /** Self first, then the other users online in the room. */
    public List<Integer> getRoomUsers(int myUserId) {
        // For myUserId 5 and online [7, 5, 9] the list is [5, 7, 9]; with no online list it is
        // [5].
        List<Integer> users = new ArrayList<>();
        users.add(myUserId);
        int[] online = core().GetOnlineUser();
        if (online != null) {
            for (int userId : online) {
                if (userId != myUserId) {
                    users.add(userId);
                }
            }
        }
        return users;
    }

    /** Sends a text to each target user, or to the whole room when there is none. */
    public void sendMsg(String message, List<Integer> targetUsers) {
        if (targetUsers == null || targetUsers.isEmpty()) {
            core().SendTextMessage(-1, 0, message);
        } else {
            for (Integer userId : targetUsers) {
                core().SendTextMessage(userId, 0, message);
            }
        }
    }

    public void OnEvsaVelEnterRoomMessage(int dwRoomId, int dwErrorCode) {
        if (dwErrorCode == 0) {
            roomId = dwRoomId;
        }
        // The callback is taken and cleared before the call, so a callback that enters again keeps
        // its new callback. roomId is passed even on failure.
        EvsaVelCallbackEvent callback = enterCallback;
        enterCallback = null;
        if (callback != null) {
            callback.onCallbackEvent(new EvsaVelResult(dwErrorCode), new JSONObject().put("roomId", dwRoomId));
        }
    }

    public void OnEvsaVelOnlineUserMessage(int dwUserNum, int dwRoomId) {
        // The users come from the core, not from dwUserNum, giving text such as
        // {"userNum":2,"users":[5,7]}.
        int[] online = core().GetOnlineUser();
        JSONArray users = new JSONArray();
        if (online != null) {
            for (int userId : online) {
                users.put(userId);
            }
        }
        String json = new JSONObject().put("userNum", dwUserNum).put("users", users).toString();
        for (EvsaVelRoomEvent event : roomEvents) {
            event.onRoomUserChanged(dwRoomId, json);
        }
    }

    public void OnEvsaVelUserAtRoomMessage(int dwUserId, boolean bEnter) {
        for (EvsaVelRoomEvent event : roomEvents) {
            event.onRoomUserInAndOut(dwUserId, bEnter ? 1 : 0);
        }
    }

    public void OnEvsaVelTextMessage(int dwFromUserid, int dwToUserid, boolean bSecret, String msg) {
        // A message to everyone (-1 or 0) is a group message.
        int group = dwToUserid <= 0 ? 1 : 0;
        for (EvsaVelRoomEvent event : roomEvents) {
            event.onRoomUserMsgReceived(dwFromUserid, group, bSecret, msg);
        }
    }

    public void OnEvsaVelLinkCloseMessage(int dwErrorCode) {
        // A link loss before the enter answer ends the pending enter with this error code.
        EvsaVelJournal.error("link closed in room " + roomId + ", errorCode=" + dwErrorCode);
        roomId = -1;
        EvsaVelCallbackEvent callback = enterCallback;
        enterCallback = null;
        if (callback != null) {
            callback.onCallbackEvent(new EvsaVelResult(dwErrorCode), null);
        }
    }
}
