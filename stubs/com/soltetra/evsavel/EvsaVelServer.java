// Stand-in for the far ends of the native video core, which can't be had here: the video server
// (logins, rooms, areas and queues), the human agent on the other end of the call, the business
// server (SDKControl 100), the AI server (SDKControl 102) and the file server. It runs in-process for
// EvsaVelCoreSDK and answers from each request; the public static fields are the scenario (what the
// servers accept and what happens in front of the camera), the agent* methods are what the agent
// does. Tests set them; reset() restores the defaults.
package com.soltetra.evsavel;

import android.text.TextUtils;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class EvsaVelServer {
  /** What the agent does with a video call. */
  public enum AgentMode { ANSWERS, REJECTS, LINK_DROPS }

  /** errno of the AI server when it finds no face / no text in the picture. */
  public static final int AI_NO_FACE = 1001;
  public static final int AI_NO_TEXT = 1002;
  public static final int AI_NOT_LIVING = 1003;
  public static final int ERROR_AI_SERVER = 110;
  public static final int ERROR_USER_OFFLINE = 301;

  // ---- scenario (see reset() for the defaults)
  /** False: the video server can't be reached, Connect reports failure. */
  public static boolean serverUp;
  /** The appId the video server has registered; a login with another appId is refused. */
  public static String appId;
  /** The sign the business server issued for this login; null when the app logs in unsigned. */
  public static String sign;
  /** The server's auth password (SetServerAuthPass); null when the server asks for none. */
  public static String authPass;
  public static AgentMode agent;
  /** The agent's user id and name, and the time it takes to pick a customer or answer a call. */
  public static int agentId;
  /** False: the agent's side does not acknowledge framed transbuffers (the sender's timeout applies). */
  public static boolean agentAcks;
  public static String agentName;
  public static long agentDelayMs;
  /** Customers waiting ahead of a new one in each queue; one is served every queueStepMs. */
  public static int queueAhead;
  public static long queueStepMs;
  /** False: business requests are never answered (the caller's timeout applies). */
  public static boolean businessServerUp;
  /** False: robots can't be created. */
  public static boolean aiServerUp;
  /** What the customer says (speech recognition, microphone volume); "" for silence. */
  public static String speech;
  /** Faces in front of the camera, and whether the one there is the ID holder. */
  public static int facesInView;
  public static boolean holderInView;
  /** False: what is in front of the camera is a picture, not a living person. */
  public static boolean livePerson;
  /** JSON of the card or document held to the camera (OCR fields); null for none. */
  public static String document;
  /** Upload/transfer speed, and the length of a played network stream. */
  public static long bytesPerSecond;
  public static long streamDurationMs;
  /** Folder of the file server; uploads and files sent to the agent land here. */
  public static File fileServerDir;
  /** What the business server holds for a command (rules, scripts, dictionaries), by command. */
  public static final Map<String, JSONObject> businessConfig = new HashMap<>();

  /** What the agent has received: transbuffer payloads, room texts, files; and its ACKed sends. */
  public static final List<String> agentInbox = new ArrayList<>();
  public static final List<String> agentTexts = new ArrayList<>();
  public static final List<File> agentFiles = new ArrayList<>();
  public static final List<String> agentAcked = new ArrayList<>();

  static EvsaVelCoreSDK client;
  private static final Map<Integer, Area> areas = new LinkedHashMap<>();
  private static final Map<Integer, Queue> queues = new LinkedHashMap<>();
  private static final Map<String, Integer> userIds = new HashMap<>();
  private static final Map<Integer, String> userNames = new HashMap<>();
  private static final Map<Integer, Set<Integer>> rooms = new HashMap<>();
  private static final Map<String, String> objectValues = new HashMap<>();
  private static final Map<String, String> agentSent = new HashMap<>();
  private static final Map<String, JSONObject> businessRecords = new HashMap<>();
  private static final Map<String, Integer> robots = new HashMap<>();
  private static final List<Runnable> pending = new ArrayList<>();
  private static int enteredArea = -1;
  private static int callRoom = -1;
  private static boolean callActive;
  private static int nextUserId;
  private static int nextRoom;
  private static int agentStatus;
  private static long agentServiceSince;
  private static int agentServed;

  static class Area {
    int id;
    String name;
    String desc;
    final List<Integer> queueIds = new ArrayList<>();
  }

  static class Queue {
    int id;
    int areaId;
    String name;
    String desc;
    /** Route codes the queue serves (productCode, businessCode, integratorCode); none: every route. */
    final Map<String, String> route = new HashMap<>();
    int ahead;
    boolean clientIn;
    long enqueuedAt;
  }

  static {
    reset();
  }

  private EvsaVelServer() {
  }

  /** Restores the default scenario and world: area 1001 with queue 2001, served by agent 9001. */
  public static synchronized void reset() {
    for (Runnable r : pending) {
      EvsaVelCoreSDK.cancel(r);
    }
    pending.clear();
    serverUp = true;
    appId = "";
    sign = null;
    authPass = null;
    agent = AgentMode.ANSWERS;
    agentId = 9001;
    agentAcks = true;
    agentName = "agent01";
    agentDelayMs = 2000;
    queueAhead = 2;
    queueStepMs = 1000;
    businessServerUp = true;
    aiServerUp = true;
    speech = "";
    facesInView = 1;
    holderInView = true;
    livePerson = true;
    document = null;
    bytesPerSecond = 512 * 1024;
    streamDurationMs = 10000;
    fileServerDir = new File(System.getProperty("java.io.tmpdir"), "evsavel-fileserver");
    agentInbox.clear();
    agentTexts.clear();
    agentFiles.clear();
    agentAcked.clear();
    agentSent.clear();
    areas.clear();
    queues.clear();
    rooms.clear();
    objectValues.clear();
    businessRecords.clear();
    businessConfig.clear();
    robots.clear();
    enteredArea = -1;
    callRoom = -1;
    callActive = false;
    nextRoom = 5001;
    agentStatus = 0;
    agentServed = 0;
    addQueue(addArea(1001, "Hall 1001", "video service hall"), 2001, "Queue 2001", "video service queue");
  }

  /** Adds an area to the world. */
  public static int addArea(int id, String name, String desc) {
    Area a = new Area();
    a.id = id;
    a.name = name;
    a.desc = desc;
    areas.put(id, a);
    return id;
  }

  /** Adds a queue to an area; route codes given as "code=value" restrict the routes it serves. */
  public static int addQueue(int areaId, int id, String name, String desc, String... routeCodes) {
    Queue q = new Queue();
    q.id = id;
    q.areaId = areaId;
    q.name = name;
    q.desc = desc;
    for (String rc : routeCodes) {
      int eq = rc.indexOf('=');
      q.route.put(rc.substring(0, eq), rc.substring(eq + 1));
    }
    queues.put(id, q);
    areas.get(areaId).queueIds.add(id);
    return id;
  }

  private static void later(long delayMs, final Runnable r) {
    Runnable once = new Runnable() {
      @Override
      public void run() {
        synchronized (EvsaVelServer.class) {
          pending.remove(this);
        }
        r.run();
      }
    };
    synchronized (EvsaVelServer.class) {
      pending.add(once);
    }
    EvsaVelCoreSDK.post(delayMs, once);
  }

  // ------------------------------------------------------------------ login

  static int checkLogin(String name, String strUserId, String givenAppId, String givenSign, String givenPass) {
    if (TextUtils.isEmpty(name) && TextUtils.isEmpty(strUserId)) {
      return EvsaVelCoreSDK.ERROR_LOGIN_USER;
    }
    if (authPass != null && !authPass.equals(givenPass)) {
      return EvsaVelCoreSDK.ERROR_LOGIN_PASSWORD;
    }
    if (!appId.equals(givenAppId == null ? "" : givenAppId)) {
      return EvsaVelCoreSDK.ERROR_LOGIN_APPID;
    }
    if (sign != null && !sign.equals(givenSign)) {
      return EvsaVelCoreSDK.ERROR_LOGIN_SIGN;
    }
    return 0;
  }

  /** The same account keeps its id across logins; new accounts get the next free one. */
  static synchronized int userIdOf(String account, String name) {
    Integer id = userIds.get(account);
    if (id == null) {
      id = 10001 + nextUserId++;
      userIds.put(account, id);
    }
    userNames.put(id, name);
    return id;
  }

  static String userName(int userId) {
    return userId == agentId ? agentName : userNames.get(userId);
  }

  /** The client dropped out: its queue place, call and room go, pending server events are dropped. */
  static synchronized void leaveQueues(EvsaVelCoreSDK core) {
    for (Runnable r : pending) {
      EvsaVelCoreSDK.cancel(r);
    }
    pending.clear();
    for (Queue q : queues.values()) {
      q.clientIn = false;
    }
    enteredArea = -1;
    callActive = false;
    callRoom = -1;
  }

  /** The link to the client drops (a test can call this at any time). */
  public static void dropLink() {
    EvsaVelCoreSDK core = client;
    if (core != null) {
      leaveQueues(core);
      for (Set<Integer> members : rooms.values()) {
        members.remove(core.myUserId);
      }
      core.linkClosed(EvsaVelCoreSDK.ERROR_LINK_CLOSED);
    }
  }

  /** The network turns unstable (session kept, status "0") or recovers ("1"): core event 2. */
  public static void sessionKeep(boolean stable) {
    EvsaVelCoreSDK core = client;
    if (core != null && core.myUserId != -1) {
      try {
        core.fireCoreEvent(0, 2, new JSONObject().put("status", stable ? "1" : "0").put("errorcode", "0")
            .put("userid", core.myUserId));
      } catch (JSONException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  // ------------------------------------------------------------------ rooms

  static synchronized int enterRoom(final EvsaVelCoreSDK core, int roomId) {
    if (roomId <= 0) {
      return EvsaVelCoreSDK.ERROR_ROOM_NOT_ALLOWED;
    }
    members(roomId).add(core.myUserId);
    return 0;
  }

  static synchronized void leaveRoom(EvsaVelCoreSDK core, int roomId) {
    members(roomId).remove(core.myUserId);
  }

  private static Set<Integer> members(int roomId) {
    Set<Integer> m = rooms.get(roomId);
    if (m == null) {
      m = new LinkedHashSet<>();
      rooms.put(roomId, m);
    }
    return m;
  }

  static synchronized int[] roomUsers(int roomId, int me) {
    if (roomId == -1) {
      return new int[0];
    }
    List<Integer> others = new ArrayList<>();
    for (int uid : members(roomId)) {
      if (uid != me) {
        others.add(uid);
      }
    }
    int[] ids = new int[others.size()];
    for (int i = 0; i < ids.length; i++) {
      ids[i] = others.get(i);
    }
    return ids;
  }

  private static void agentEnters(EvsaVelCoreSDK core, int roomId) {
    members(roomId).add(agentId);
    if (core.roomId == roomId) {
      core.fireUserAtRoom(0, agentId, true);
    }
  }

  private static void agentLeaves(EvsaVelCoreSDK core) {
    if (callRoom != -1) {
      members(callRoom).remove(agentId);
      if (core.roomId == callRoom) {
        core.fireUserAtRoom(0, agentId, false);
      }
    }
    callActive = false;
    callRoom = -1;
  }

  static void textFromClient(EvsaVelCoreSDK core, int toUserId, boolean secret, String msg) {
    if (toUserId == -1 || toUserId == agentId) {
      if (members(core.roomId).contains(agentId)) {
        agentTexts.add(msg);
      }
    }
  }

  // ------------------------------------------------------------------ queue objects

  static synchronized int objectControl(final EvsaVelCoreSDK core, int type, int id, int ctrl, int p1, int p2, String s) {
    final int me = core.myUserId;
    if (type == 4 && ctrl == 3) {
      for (Area a : areas.values()) {
        core.fireObjectEvent(100, 4, a.id, 1, 0, 0);
      }
      core.fireObjectEvent(150, 4, 0, 2, 0, 0);
      return 0;
    }
    if (type == 4 && (ctrl == 401 || ctrl == 402)) {
      if (!areas.containsKey(id)) {
        return EvsaVelCoreSDK.ERROR_OBJECT;
      }
      if (ctrl == 401) {
        enteredArea = id;
        core.fireObjectEvent(100, 4, id, 402, 0, 0);
      } else {
        for (int qid : areas.get(id).queueIds) {
          queues.get(qid).clientIn = false;
        }
        enteredArea = -1;
        core.fireObjectEvent(100, 4, id, 405, 0, 0);
      }
      return 0;
    }
    if (type == 5 && (ctrl == 501 || ctrl == 502)) {
      final Queue q = queues.get(id);
      if (q == null || q.areaId != enteredArea) {
        return EvsaVelCoreSDK.ERROR_OBJECT;
      }
      if (ctrl == 502) {
        q.clientIn = false;
        core.fireObjectEvent(100, 5, id, 505, 0, 0);
        return 0;
      }
      q.clientIn = true;
      q.ahead = queueAhead;
      q.enqueuedAt = System.currentTimeMillis();
      core.fireObjectEvent(100, 5, id, 502, 0, 0);
      later(queueStepMs, new Runnable() {
        @Override
        public void run() {
          if (!q.clientIn) {
            return;
          }
          if (q.ahead > 0) {
            q.ahead--;
            core.fireObjectEvent(0, 5, q.id, 501, 0, 0);
            later(q.ahead > 0 ? queueStepMs : agentDelayMs, this);
          } else {
            // The agent takes the customer at the front of the queue.
            q.clientIn = false;
            core.fireObjectEvent(0, 5, q.id, 501, 0, 0);
            core.fireObjectEvent(0, 6, agentId, 604, agentId, me);
          }
        }
      });
      return 0;
    }
    if (type == 6 && id == me) {
      return agentRoleControl(core, ctrl, p1);
    }
    return EvsaVelCoreSDK.ERROR_OBJECT;
  }

  /** The client works as an agent: 601 status (0 off, 1 waiting, 3 paused), 602 serve, 604 finish. */
  private static int agentRoleControl(final EvsaVelCoreSDK core, int ctrl, int status) {
    final int me = core.myUserId;
    if (ctrl == 601) {
      agentStatus = status;
      core.fireObjectEvent(100, 6, me, 601, status, 0);
      return 0;
    }
    if (ctrl == 602) {
      if (enteredArea == -1) {
        return EvsaVelCoreSDK.ERROR_OBJECT;
      }
      Queue waiting = null;
      for (int qid : areas.get(enteredArea).queueIds) {
        Queue q = queues.get(qid);
        if (q.ahead > 0 && waiting == null) {
          waiting = q;
        }
      }
      if (waiting == null) {
        return EvsaVelCoreSDK.ERROR_OBJECT;
      }
      waiting.ahead--;
      agentStatus = 2;
      agentServiceSince = System.currentTimeMillis();
      core.fireObjectEvent(agentDelayMs, 6, me, 602, me, userIdOf("customer-" + waiting.id + "-" + waiting.ahead, "customer"));
      return 0;
    }
    if (ctrl == 604) {
      agentServed++;
      agentStatus = 1;
      core.fireObjectEvent(100, 6, me, 601, 1, 0);
      return 0;
    }
    return EvsaVelCoreSDK.ERROR_OBJECT;
  }

  static synchronized int objectInt(EvsaVelCoreSDK core, int type, int id, int info) {
    String stored = objectValues.get(type + "/" + id + "/" + info);
    if (stored != null) {
      try {
        return Integer.parseInt(stored);
      } catch (NumberFormatException e) {
        return 0;
      }
    }
    if (type == 5 && queues.containsKey(id)) {
      Queue q = queues.get(id);
      switch (info) {
        case 502:
          return q.clientIn ? q.ahead : 0;
        case 503:
          return (int) (q.enqueuedAt / 1000);
        case 504:
          return q.ahead + (q.clientIn ? 1 : 0);
        case 508:
          return q.clientIn ? (int) ((System.currentTimeMillis() - q.enqueuedAt) / 1000) : 0;
        default:
          return 0;
      }
    }
    if (type == 4 && areas.containsKey(id)) {
      Area a = areas.get(id);
      int queuing = 0;
      for (int qid : a.queueIds) {
        queuing += objectInt(core, 5, qid, 504);
      }
      switch (info) {
        case 401:
          return 1;
        case 402:
          return enteredArea == id ? 1 : 0;
        case 403:
          return queuing;
        case 404:
          return a.queueIds.size();
        case 406:
          return callActive ? 0 : 1;
        default:
          return 0;
      }
    }
    if (core != null && id == core.myUserId) {
      switch (info) {
        case 603:
          return agentStatus == 2 ? (int) (agentServiceSince / 1000) : 0;
        case 604:
          return agentStatus == 2 ? (int) ((System.currentTimeMillis() - agentServiceSince) / 1000) : 0;
        case 605:
          return agentServed;
        default:
          return 0;
      }
    }
    return 0;
  }

  static synchronized String objectString(int type, int id, int info) {
    String stored = objectValues.get(type + "/" + id + "/" + info);
    if (stored != null) {
      return stored;
    }
    if (type == 4 && areas.containsKey(id)) {
      Area a = areas.get(id);
      if (info == 407) {
        return "{\"agentcount\":1,\"idleagentcount\":" + (callActive ? 0 : 1) + "}";
      }
      return info == 8 ? a.name : info == 11 ? a.desc : "";
    }
    if (type == 5 && queues.containsKey(id)) {
      Queue q = queues.get(id);
      return info == 8 ? q.name : info == 11 ? q.desc : "";
    }
    if (type == 8 && info == 8 && userName(id) != null) {
      return userName(id);
    }
    return "";
  }

  static synchronized int objectSet(int type, int id, int info, String value) {
    objectValues.put(type + "/" + id + "/" + info, value);
    return 0;
  }

  /** Areas, or the queues of the entered area (all queues before one is entered). */
  static synchronized int[] objectIds(int type) {
    List<Integer> ids = new ArrayList<>();
    if (type == 4) {
      ids.addAll(areas.keySet());
    } else if (type == 5) {
      ids.addAll(enteredArea != -1 ? areas.get(enteredArea).queueIds : new ArrayList<>(queues.keySet()));
    }
    int[] out = new int[ids.size()];
    for (int i = 0; i < out.length; i++) {
      out[i] = ids.get(i);
    }
    return out;
  }

  // ------------------------------------------------------------------ video call

  static synchronized int videoCall(final EvsaVelCoreSDK core, int event, int userId, int errorCode, int param, String userStr) {
    if (event == 1) {
      if (userId != agentId) {
        core.fireVideoCall(100, 2, userId, EvsaVelCoreSDK.ERROR_VIDEOCALL_OFFLINE, 0, userStr);
        return 0;
      }
      if (callActive) {
        core.fireVideoCall(100, 2, userId, EvsaVelCoreSDK.ERROR_VIDEOCALL_BUSY, 0, userStr);
        return 0;
      }
      final int room = EvsaVelCoreSDK.json(userStr).optInt("roomId", nextRoom++);
      final String callUserStr = userStr;
      later(agentDelayMs, new Runnable() {
        @Override
        public void run() {
          if (agent == AgentMode.REJECTS) {
            core.fireVideoCall(0, 2, agentId, EvsaVelCoreSDK.ERROR_VIDEOCALL_REJECT, 0, callUserStr);
            return;
          }
          core.fireVideoCall(0, 2, agentId, 0, 0, callUserStr);
          startCall(core, room);
        }
      });
      return 0;
    }
    if (event == 2) {
      if (userId != agentId) {
        return ERROR_USER_OFFLINE;
      }
      if (errorCode == 0) {
        startCall(core, nextRoom++);
      }
      return 0;
    }
    if (event == 4) {
      if (!callActive || userId != agentId) {
        return EvsaVelCoreSDK.ERROR_VIDEOCALL_DISCONNECT;
      }
      agentLeaves(core);
      core.fireVideoCall(100, 4, agentId, 0, 0, "");
      return 0;
    }
    return EvsaVelCoreSDK.ERROR_BAD_PARAM;
  }

  private static void startCall(EvsaVelCoreSDK core, int room) {
    callActive = true;
    callRoom = room;
    String callId = EvsaVelCoreSDK.GetSDKOptionString(29);
    core.fireVideoCall(100, 3, agentId, 0, room, "{\"callid\":\"" + callId + "\"}");
    agentEnters(core, room);
    if (agent == AgentMode.LINK_DROPS) {
      later(agentDelayMs, new Runnable() {
        @Override
        public void run() {
          dropLink();
        }
      });
    }
  }

  /** The agent calls the client (video-call event 1). */
  public static void agentCall(String userStr) {
    if (client != null) {
      client.fireVideoCall(0, 1, agentId, 0, 0, userStr == null ? "" : userStr);
    }
  }

  /** The agent ends the call; param tells the outcome to the client (e.g. 1 done, 2 refused). */
  public static synchronized void agentHangUp(int param) {
    if (client != null && callActive) {
      agentLeaves(client);
      client.fireVideoCall(0, 4, agentId, 0, param, "");
    }
  }

  // ------------------------------------------------------------------ transparent data

  /**
   * The agent side of the transbuffer framing: a base64 "flag#payload" gets base64(flag) back as
   * its ACK, in the mode it came in; a lone flag ACKs one of the agent's own sends.
   */
  static synchronized int bufferFromClient(EvsaVelCoreSDK core, int userId, byte[] buf, boolean reliable) {
    if (userId != agentId) {
      return ERROR_USER_OFFLINE;
    }
    String text = new String(buf, StandardCharsets.UTF_8);
    String frame = framed(text) ? text : null;
    boolean base64 = false;
    try {
      String decoded = new String(Base64.decode(text, Base64.DEFAULT), StandardCharsets.UTF_8);
      if (frame == null && (framed(decoded) || agentSent.containsKey(decoded))) {
        frame = decoded;
        base64 = true;
      }
    } catch (IllegalArgumentException e) {
      base64 = false;
    }
    String flagOnly = frame != null ? frame : text;
    if (agentSent.containsKey(flagOnly)) {
      agentAcked.add(agentSent.remove(flagOnly));
      return 0;
    }
    if (frame == null) {
      agentInbox.add(text);
      return 0;
    }
    int hash = frame.indexOf('#');
    agentInbox.add(frame.substring(hash + 1));
    if (agentAcks) {
      String flag = frame.substring(0, hash);
      String ack = base64 ? EvsaVelCoreSDK.base64(flag.getBytes(StandardCharsets.UTF_8)) : flag;
      core.fireTransBuffer(50, agentId, ack.getBytes(StandardCharsets.UTF_8), reliable);
    }
    return 0;
  }

  /** "digits#payload": the SDK's transbuffer frame. */
  private static boolean framed(String s) {
    int hash = s.indexOf('#');
    return hash > 0 && TextUtils.isDigitsOnly(s.substring(0, hash));
  }

  /** The agent sends a command framed as the SDK frames it; the client's ACK lands in agentAcked. */
  public static synchronized void agentSend(String msg) {
    if (client == null) {
      return;
    }
    String flag = System.currentTimeMillis() + String.valueOf(agentId);
    agentSent.put(flag, msg);
    byte[] data = EvsaVelCoreSDK.base64((flag + "#" + msg).getBytes(StandardCharsets.UTF_8))
        .getBytes(StandardCharsets.UTF_8);
    client.fireTransBuffer(0, agentId, data, true);
  }

  /** The agent sends bytes as they are (plug-ins that speak plain JSON over TransBuffer). */
  public static void agentSendRaw(byte[] data) {
    if (client != null) {
      client.fireTransBuffer(0, agentId, data, false);
    }
  }

  /** The agent writes in the room text chat. */
  public static void agentText(String msg) {
    if (client != null) {
      client.fireText(0, agentId, client.myUserId, false, msg);
    }
  }

  /** The agent sends a file: it lands in the client's temp folder (option 14), core event 12. */
  public static void agentSendFile(File file) throws IOException {
    if (client == null) {
      return;
    }
    File landed = new File(client.dir(14, "temp"), file.getName());
    copy(file, landed);
    try {
      client.fireCoreEvent(0, 12, new JSONObject().put("errorcode", 0).put("userid", agentId)
          .put("taskguid", EvsaVelCoreSDK.GetSDKOptionString(29)).put("taskid", 0)
          .put("pathname", landed.getAbsolutePath()).put("filename", landed.getName()).put("length", landed.length()));
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
  }

  /** A finished upload (userId 0) or transfer lands at its receiver. */
  static synchronized File fileArrived(EvsaVelCoreSDK core, int userId, File file) {
    if (userId != 0 && userId != agentId) {
      return file;
    }
    File landed = new File(userId == 0 ? fileServerDir : new File(fileServerDir, "agent" + agentId), file.getName());
    try {
      copy(file, landed);
    } catch (IOException e) {
      return null;
    }
    if (userId == agentId) {
      agentFiles.add(landed);
    }
    return landed;
  }

  static void copy(File from, File to) throws IOException {
    to.getParentFile().mkdirs();
    try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
      byte[] buf = new byte[8192];
      int n;
      while ((n = in.read(buf)) > 0) {
        out.write(buf, 0, n);
      }
    }
  }

  // ------------------------------------------------------------------ media

  /** Length of a media file: from a WAV header, else from its size at 128 kbit/s. */
  static long mediaDurationMs(File f) {
    byte[] head = new byte[44];
    try (InputStream in = new FileInputStream(f)) {
      if (in.read(head) == 44 && head[0] == 'R' && head[8] == 'W') {
        int byteRate = (head[28] & 0xff) | (head[29] & 0xff) << 8 | (head[30] & 0xff) << 16 | (head[31] & 0xff) << 24;
        if (byteRate > 0) {
          return (f.length() - 44) * 1000 / byteRate;
        }
      }
    } catch (IOException e) {
      return 0;
    }
    return f.length() * 1000 / 16000;
  }

  /** A downloaded zip package is unpacked beside it; its JSON manifest, if any, gives the details. */
  static JSONObject packageDetails(File file) {
    if (!file.getName().toLowerCase().endsWith(".zip")) {
      return null;
    }
    File dir = file.getParentFile();
    JSONObject details = null;
    try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
      ZipEntry e;
      while ((e = zip.getNextEntry()) != null) {
        File out = new File(dir, e.getName());
        if (!out.getCanonicalPath().startsWith(dir.getCanonicalPath()) || e.isDirectory()) {
          continue;
        }
        out.getParentFile().mkdirs();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = zip.read(buf)) > 0) {
          bytes.write(buf, 0, n);
        }
        try (OutputStream os = new FileOutputStream(out)) {
          bytes.writeTo(os);
        }
        if (details == null && e.getName().endsWith(".json")) {
          details = EvsaVelCoreSDK.json(bytes.toString("UTF-8"));
        }
      }
    } catch (IOException e) {
      return null;
    }
    return details;
  }

  // ------------------------------------------------------------------ business server

  /**
   * SDKControl(100): {"sync","timeout","strparam":{"requestId","command","params",...}}. sync 1
   * returns the reply; otherwise it comes as core event 100. A server that is down never answers.
   */
  static String businessRequest(final EvsaVelCoreSDK core, JSONObject req) throws JSONException {
    final JSONObject request = EvsaVelCoreSDK.json(req.optString("strparam"));
    if (req.optInt("sync") == 1) {
      return businessServerUp ? businessReply(request).toString()
          : EvsaVelCoreSDK.error(EvsaVelCoreSDK.ERROR_BUSINESS_TIMEOUT).toString();
    }
    if (!businessServerUp) {
      return EvsaVelCoreSDK.ok().toString();
    }
    final JSONObject reply = businessReply(request);
    later(200, new Runnable() {
      @Override
      public void run() {
        core.fireCoreEvent(0, 100, reply);
      }
    });
    return EvsaVelCoreSDK.ok().toString();
  }

  /**
   * queryRouteInfo finds the queue serving the route codes; any other command is kept as a
   * business record (keyed by its tradeNo/businessNo when it has one), and the reply's data is the
   * merged record plus what the server holds for the command (businessConfig).
   */
  static synchronized JSONObject businessReply(JSONObject request) throws JSONException {
    String command = request.optString("command");
    JSONObject reply = new JSONObject().put("requestId", request.optString("requestId")).put("command", command);
    Object p = request.opt("params");
    JSONObject params = p instanceof JSONObject ? (JSONObject) p : EvsaVelCoreSDK.json(p == null ? "" : p.toString());
    if (TextUtils.isEmpty(command)) {
      return reply.put("errorCode", 1).put("msg", "no command");
    }
    if (EvsaVelQualityServer.serves(command)) {
      return EvsaVelQualityServer.reply(reply, command, p);
    }
    if ("queryRouteInfo".equals(command)) {
      JSONObject key = EvsaVelCoreSDK.json(params.optString("routeKey"));
      for (Queue q : queues.values()) {
        boolean serves = true;
        for (Iterator<String> it = key.keys(); it.hasNext(); ) {
          String code = it.next();
          serves &= q.route.isEmpty() || key.optString(code).equals(q.route.get(code));
        }
        if (serves) {
          return reply.put("errorCode", 0).put("msg", "success")
              .put("data", new JSONObject().put("businessHallId", q.areaId).put("queueId", q.id));
        }
      }
      return reply.put("errorCode", 2).put("msg", "no queue serves this route");
    }
    String no = params.optString("tradeNo", params.optString("businessNo"));
    String key = TextUtils.isEmpty(no) ? command + "#" + businessRecords.size() : no;
    JSONObject record = businessRecords.get(key);
    if (record == null) {
      record = new JSONObject();
      if (!TextUtils.isEmpty(no)) {
        businessRecords.put(key, record);
      }
    }
    for (Iterator<String> it = params.keys(); it.hasNext(); ) {
      String k = it.next();
      record.put(k, params.get(k));
    }
    JSONObject data = new JSONObject(record.toString());
    JSONObject held = businessConfig.get(command);
    if (held != null) {
      for (Iterator<String> it = held.keys(); it.hasNext(); ) {
        String k = it.next();
        data.put(k, held.get(k));
      }
    }
    return reply.put("errorCode", 0).put("msg", "success").put("data", data);
  }

  /**
   * SDKControl(104): a detachable service of the business server; register/unregister by
   * detachableid, and senddata answered like a business request, as core event 104.
   */
  static synchronized JSONObject detachableService(final EvsaVelCoreSDK core, JSONObject req) throws JSONException {
    String id = req.optString("detachableid");
    String cmd = req.optString("cmd");
    if (TextUtils.isEmpty(id) || core.myUserId == -1) {
      return EvsaVelCoreSDK.error(EvsaVelCoreSDK.ERROR_BAD_PARAM);
    }
    if ("register".equals(cmd) || "unregister".equals(cmd)) {
      objectValues.put("service/" + id, "register".equals(cmd) ? "1" : "0");
      return EvsaVelCoreSDK.ok();
    }
    if (!"1".equals(objectValues.get("service/" + id))) {
      return EvsaVelCoreSDK.error(ERROR_USER_OFFLINE);
    }
    if (businessServerUp) {
      JSONObject reply = new JSONObject().put("cmd", "data").put("detachableid", id)
          .put("data", businessReply(EvsaVelCoreSDK.json(req.optString("data"))).toString());
      core.fireCoreEvent(200, 104, reply);
    }
    return EvsaVelCoreSDK.ok();
  }

  // ------------------------------------------------------------------ AI server

  /** SDKControl(102): cmd 1 create robot, 2 release it, 3 keep-alive, 4 ability start/stop. */
  static synchronized JSONObject aiRequest(final EvsaVelCoreSDK core, final JSONObject req) throws JSONException {
    final String robotId = req.optString("robotid");
    int cmd = req.optInt("cmd");
    if (cmd == 1) {
      JSONObject ev = new JSONObject().put("aievent", 1).put("robotid", robotId);
      if (aiServerUp && core.myUserId != -1) {
        int uid = 7001 + robots.size();
        robots.put(robotId, uid);
        ev.put("errorcode", 0).put("userid", uid);
      } else {
        ev.put("errorcode", ERROR_AI_SERVER);
      }
      core.fireCoreEvent(300, 102, ev);
      return EvsaVelCoreSDK.ok();
    }
    if (!robots.containsKey(robotId)) {
      return EvsaVelCoreSDK.error(ERROR_AI_SERVER);
    }
    if (cmd == 2) {
      robots.remove(robotId);
      return EvsaVelCoreSDK.ok();
    }
    if (cmd == 3) {
      core.fireCoreEvent(50, 102, new JSONObject().put("aievent", 3).put("robotid", robotId).put("errorcode", 0));
      return EvsaVelCoreSDK.ok();
    }
    final int aitype = req.optInt("aitype");
    final String taskId = req.optString("taskid");
    if (req.optInt("start") == 0) {
      core.fireCoreEvent(50, 102, abilityEvent(robotId, taskId, aitype, 3, null));
      return EvsaVelCoreSDK.ok();
    }
    if (req.has("ctrlcode") && aitype != 101) {
      // pause/resume/virtual-human controls of a running TTS task: acknowledged.
      return EvsaVelCoreSDK.ok();
    }
    final JSONObject result = abilityResult(core, aitype, req);
    long workMs = aitype == 2 && req.optInt("mode") == 2 ? result.optLong("duration") : 300;
    core.fireCoreEvent(100, 102, abilityEvent(robotId, taskId, aitype, 1, null));
    core.fireCoreEvent(300, 102, abilityEvent(robotId, taskId, aitype, 2, result.toString()));
    core.fireCoreEvent(300 + workMs, 102, abilityEvent(robotId, taskId, aitype, 3, null));
    return EvsaVelCoreSDK.ok().put("taskid", taskId);
  }

  private static JSONObject abilityEvent(String robotId, String taskId, int aitype, int status, String result)
      throws JSONException {
    JSONObject ev = new JSONObject().put("aievent", 4).put("robotid", robotId).put("taskid", taskId)
        .put("aitype", aitype).put("status", status).put("errorcode", 0);
    if (robots.containsKey(robotId)) {
      ev.put("userid", robots.get(robotId));
    }
    return result == null ? ev : ev.put("result", result);
  }

  /** What the AI server finds for one task, from its request and what is in front of the camera. */
  private static JSONObject abilityResult(EvsaVelCoreSDK core, int aitype, JSONObject req) throws JSONException {
    JSONObject r = new JSONObject().put("errno", 0);
    int mode = req.optInt("mode");
    switch (aitype) {
      case 1: // speech to text
        return r.put("result", speech).put("data", speech).put("text", speech);
      case 2: { // text to speech: a WAV of the text's length (silence), 150 ms a character
        String text = req.optString("content");
        byte[] wav = wav(text.length() * 150L);
        return r.put("audio", EvsaVelCoreSDK.base64(wav)).put("text", text).put("duration", text.length() * 150L);
      }
      case 4: // faces: detection, or comparison with the given picture(s)
        if (facesInView == 0 && !req.has("image")) {
          return r.put("errno", AI_NO_FACE).put("facenum", 0).put("locations", new JSONArray());
        }
        // each face as a box [left, top, right, bottom] inside the 480x640 portrait frame, and
        // the extended attributes of the faces (nothing covers them)
        JSONArray boxes = new JSONArray();
        for (int i = 0; i < facesInView; i++) {
          boxes.put(new JSONArray().put(140).put(220).put(340).put(420));
        }
        r.put("facenum", facesInView).put("locations", boxes).put("extended", new JSONObject().put("data",
            new JSONObject().put("props", new JSONArray().put(new JSONObject().put("hasMask", false)
                .put("hasSunGlasses", false)))).toString());
        if (mode == 3 || mode == 4 || mode == 7 || mode == 8 || mode == 11 || mode == 12) {
          boolean same = req.has("image1") && req.has("image2")
              ? req.optString("image1").equals(req.optString("image2")) : holderInView;
          int score = same ? 92 : 18;
          r.put("score", score).put("src1_score", score).put("src2_score", score)
              .put("usera_score", score).put("userb_score", score);
        }
        return r;
      case 5: // text in the picture
        return withDocument(r);
      case 10: // virtual human: echoes the request id
        return r.put("requestid", EvsaVelCoreSDK.json(req.optString("request")).optString("requestid",
            req.optJSONObject("request") == null ? "" : req.optJSONObject("request").optString("requestid")));
      case 11:
      case 12:
      case 21:
      case 22: { // living checks: one living person in view
        boolean living = facesInView == 1 && livePerson;
        int code = living ? 0 : AI_NOT_LIVING;
        return r.put("errno", code).put("error", code).put("errorcode", code).put("living", living)
            .put("score", living ? 90 : 20).put("msg", living ? "" : "not living").put("facenum", facesInView)
            .put("result", speech);
      }
      case 100: { // smart capture: a frame of the camera, with the face or card found in it
        File shot = new File(core.dir(13, "snapshot"), EvsaVelCoreSDK.GetSDKOptionString(29) + ".jpg");
        if (!core.writeFrame(shot, core.myUserId)) {
          return r.put("errno", AI_NO_FACE);
        }
        byte[] jpeg = new byte[(int) shot.length()];
        try (InputStream in = new FileInputStream(shot)) {
          in.read(jpeg);
        } catch (IOException e) {
          return r.put("errno", AI_NO_FACE);
        }
        r.put("filePath", shot.getAbsolutePath()).put("facenum", facesInView).put("content", EvsaVelCoreSDK.base64(jpeg));
        if (mode >= 3) {
          return withDocument(r);
        }
        if (facesInView == 0) {
          return r.put("errno", AI_NO_FACE);
        }
        // the captured face itself, as the liveness screens read it
        try (InputStream in = new FileInputStream(shot)) {
          ByteArrayOutputStream bytes = new ByteArrayOutputStream();
          byte[] buf = new byte[8192];
          for (int n; (n = in.read(buf)) > 0; ) {
            bytes.write(buf, 0, n);
          }
          return r.put("content", EvsaVelCoreSDK.base64(bytes.toByteArray()));
        } catch (IOException e) {
          return r;
        }
      }
      default:
        return r;
    }
  }

  private static JSONObject withDocument(JSONObject r) throws JSONException {
    if (document == null) {
      return r.put("errno", AI_NO_TEXT);
    }
    JSONObject doc = EvsaVelCoreSDK.json(document);
    for (Iterator<String> it = doc.keys(); it.hasNext(); ) {
      String k = it.next();
      r.put(k, doc.get(k));
    }
    return r;
  }

  /** 8 kHz 16-bit mono PCM silence in a WAV container. */
  static byte[] wav(long ms) {
    int data = (int) (ms * 16);
    byte[] w = new byte[44 + data];
    byte[] h = {'R', 'I', 'F', 'F', 0, 0, 0, 0, 'W', 'A', 'V', 'E', 'f', 'm', 't', ' ', 16, 0, 0, 0, 1, 0, 1, 0,
        0x40, 0x1f, 0, 0, (byte) 0x80, 0x3e, 0, 0, 2, 0, 16, 0, 'd', 'a', 't', 'a'};
    System.arraycopy(h, 0, w, 0, h.length);
    int riff = 36 + data;
    for (int i = 0; i < 4; i++) {
      w[4 + i] = (byte) (riff >>> (8 * i));
      w[40 + i] = (byte) (data >>> (8 * i));
    }
    return w;
  }
}
