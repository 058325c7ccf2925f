// Stand-in for the native video core (a JNI library not served by any registry, whose far ends - the
// video server, business server, AI server, record/file server and the human agent - can't be had
// here). It keeps the calls and callbacks that the SDK and the plug-ins use, and plays the far ends
// in-process through EvsaVelServer; every callback is posted on the main looper, never made inline.
// Nothing is captured, encoded or rendered: recordings and snapshots are placeholder files.
package com.soltetra.evsavel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Surface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class EvsaVelCoreSDK {
  static final String TAG = "EvsaVelCore";

  // Error codes of the stand-in core (EvsaVelErrorMsg gives their text).
  public static final int ERROR_NOT_LOGGED_IN = 3;
  public static final int ERROR_BAD_PARAM = 21;
  public static final int ERROR_LINK_CLOSED = 101;
  public static final int ERROR_LOGIN_USER = 200;
  public static final int ERROR_LOGIN_PASSWORD = 201;
  public static final int ERROR_LOGIN_APPID = 205;
  public static final int ERROR_LOGIN_SIGN = 206;
  public static final int ERROR_ROOM_NOT_ALLOWED = 303;
  public static final int ERROR_FILE_NOT_FOUND = 709;
  public static final int ERROR_TASK_NOT_FOUND = 710;
  public static final int ERROR_FILE_CHECK = 711;
  public static final int ERROR_NOT_RECORDING = 720;
  public static final int ERROR_OBJECT = 400;
  public static final int ERROR_VIDEOCALL_OFFLINE = 100102;
  public static final int ERROR_VIDEOCALL_BUSY = 100103;
  public static final int ERROR_VIDEOCALL_REJECT = 100104;
  public static final int ERROR_VIDEOCALL_DISCONNECT = 100106;
  public static final int ERROR_BUSINESS_TIMEOUT = 100900;

  private static final int SNAPSHOT_FLAG = 0x400;

  public static EvsaVelCameraHelper mCameraHelper = new EvsaVelCameraHelper();
  public static EvsaVelAudioHelper mAudioHelper = new EvsaVelAudioHelper();
  public EvsaVelVideoHelper mVideoHelper = new EvsaVelVideoHelper();
  public EvsaVelSensorHelper mSensorHelper = new EvsaVelSensorHelper();

  private static EvsaVelCoreSDK instance;
  private static final Map<Integer, Integer> intOptions = new HashMap<>();
  private static final Map<Integer, String> stringOptions = new HashMap<>();

  Context context;
  boolean connected;
  int myUserId = -1;
  String myName = "";
  int roomId = -1;
  String authPass = "";
  String curVideoCapture = "";
  String curAudioCapture = "";
  final Map<Integer, Boolean> cameraOpen = new HashMap<>();
  final Map<Integer, Boolean> speakOpen = new HashMap<>();
  final Map<String, Integer> streamInfo = new HashMap<>();
  final Map<String, String> pluginOptions = new HashMap<>();
  final Map<String, Recording> recordings = new HashMap<>();
  final Map<String, Transfer> transfers = new HashMap<>();
  final Map<String, Player> players = new HashMap<>();
  final Map<String, Download> downloads = new HashMap<>();
  String downloadDir;

  final List<EvsaVelBaseEvent> baseEvents = new CopyOnWriteArrayList<>();
  final List<EvsaVelCoreSDKEvent> coreEvents = new CopyOnWriteArrayList<>();
  final List<EvsaVelDataEncDecEvent> encDecEvents = new CopyOnWriteArrayList<>();
  final List<EvsaVelObjectEvent> objectEvents = new CopyOnWriteArrayList<>();
  final List<EvsaVelPrivateChatEvent> privateChatEvents = new CopyOnWriteArrayList<>();
  final List<EvsaVelRecordEvent> recordEvents = new CopyOnWriteArrayList<>();
  final List<EvsaVelStateChgEvent> stateEvents = new CopyOnWriteArrayList<>();
  final List<EvsaVelTextMsgEvent> textEvents = new CopyOnWriteArrayList<>();
  final List<EvsaVelTransDataEvent> transDataEvents = new CopyOnWriteArrayList<>();
  final List<EvsaVelUserInfoEvent> userInfoEvents = new CopyOnWriteArrayList<>();
  final List<EvsaVelVideoCallEvent> videoCallEvents = new CopyOnWriteArrayList<>();
  final List<EvsaVelStreamCallBack> streamCallBacks = new CopyOnWriteArrayList<>();
  /** Every callback list above: removeEvent and Release go through them all. */
  private final List<List<?>> eventLists = Arrays.asList(baseEvents, coreEvents, encDecEvents, objectEvents,
      privateChatEvents, recordEvents, stateEvents, textEvents, transDataEvents, userInfoEvents, videoCallEvents,
      streamCallBacks);

  /** A recording or a segment of one, kept until it is completed. */
  static class Recording {
    int userId;
    int flags;
    int param;
    String userStr;
    long startedAt;
    final List<String> tags = new ArrayList<>();
    Runnable notifier;
  }

  /** An upload to the file server (userId 0) or a transfer to another user. */
  static class Transfer {
    String guid;
    int userId;
    File file;
    long doneBytes;
    long lastTick;
    boolean paused;
    boolean finished;
  }

  /** A media stream being played into the local video/audio. */
  static class Player {
    String path;
    long durationMs;
    long positionMs;
    long playingSince = -1;
    int status; // 0 idle, 1 playing, 2 paused, 3 stopped
    Runnable ender;
  }

  /** A download from a file:// or http(s) address into the save path (SDKControl 90/91/92). */
  static class Download {
    String fileId;
    String url;
    String fileType;
    String md5;
    File target;
    volatile long total = -1;
    volatile long done;
    volatile int status; // 1 downloading, 2 done, 3 failed, 4 cancelled
    volatile int errorCode;
  }

  private EvsaVelCoreSDK(Context context) {
    this.context = context;
  }

  public static synchronized EvsaVelCoreSDK getInstance(Context context) {
    if (instance == null) {
      instance = new EvsaVelCoreSDK(context == null ? null : context.getApplicationContext());
    } else if (instance.context == null && context != null) {
      instance.context = context.getApplicationContext();
    }
    return instance;
  }

  static EvsaVelCoreSDK current() {
    return instance;
  }

  // ------------------------------------------------------------------ delivery

  static void post(long delayMs, Runnable r) {
    new Handler(Looper.getMainLooper()).postDelayed(r, delayMs);
  }

  static void cancel(Runnable r) {
    if (r != null) {
      new Handler(Looper.getMainLooper()).removeCallbacks(r);
    }
  }

  void fireCoreEvent(long delayMs, final int type, final JSONObject json) {
    post(delayMs, new Runnable() {
      @Override
      public void run() {
        for (EvsaVelCoreSDKEvent e : coreEvents) {
          e.OnEvsaVelCoreSDKEvent(type, json.toString());
        }
      }
    });
  }

  void fireObjectEvent(long delayMs, final int objType, final int objId, final int event, final int p1, final int p2) {
    post(delayMs, new Runnable() {
      @Override
      public void run() {
        for (EvsaVelObjectEvent e : objectEvents) {
          e.OnEvsaVelObjectEvent(objType, objId, event, p1, p2, 0, 0, "");
        }
      }
    });
  }

  void fireVideoCall(long delayMs, final int event, final int userId, final int err, final int param, final String userStr) {
    post(delayMs, new Runnable() {
      @Override
      public void run() {
        for (EvsaVelVideoCallEvent e : videoCallEvents) {
          e.OnEvsaVelVideoCallEvent(event, userId, err, 0, param, userStr);
        }
      }
    });
  }

  void fireUserAtRoom(long delayMs, final int userId, final boolean enter) {
    post(delayMs, new Runnable() {
      @Override
      public void run() {
        for (EvsaVelBaseEvent e : baseEvents) {
          e.OnEvsaVelUserAtRoomMessage(userId, enter);
        }
        if (enter) {
          for (EvsaVelStateChgEvent e : stateEvents) {
            e.OnEvsaVelVideoSizeChgMessage(userId, GetSDKOptionInt(38), GetSDKOptionInt(39));
          }
        }
      }
    });
  }

  void fireTransBuffer(long delayMs, final int fromUserId, final byte[] buf, final boolean reliable) {
    post(delayMs, new Runnable() {
      @Override
      public void run() {
        for (EvsaVelTransDataEvent e : transDataEvents) {
          if (reliable) {
            e.OnEvsaVelTransBufferEx(fromUserId, buf, buf.length, 0, 0, 0);
          } else {
            e.OnEvsaVelTransBuffer(fromUserId, buf, buf.length);
          }
        }
      }
    });
  }

  void fireText(long delayMs, final int fromUserId, final int toUserId, final boolean secret, final String msg) {
    post(delayMs, new Runnable() {
      @Override
      public void run() {
        for (EvsaVelTextMsgEvent e : textEvents) {
          e.OnEvsaVelTextMessage(fromUserId, toUserId, secret, msg);
        }
      }
    });
  }

  /** The server closed the link: the session, room and tasks are gone. */
  void linkClosed(final int errorCode) {
    if (!connected) {
      return;
    }
    connected = false;
    myUserId = -1;
    roomId = -1;
    post(0, new Runnable() {
      @Override
      public void run() {
        for (EvsaVelBaseEvent e : baseEvents) {
          e.OnEvsaVelLinkCloseMessage(errorCode);
        }
        // The connect message fires on a disconnect too; listeners removed meanwhile miss it.
        for (EvsaVelBaseEvent e : baseEvents) {
          e.OnEvsaVelConnectMessage(false);
        }
      }
    });
  }

  // ------------------------------------------------------------------ lifecycle

  public int InitSDK(int osVersion, int flags) {
    return 0;
  }

  public int Connect(String ip, int port) {
    if (TextUtils.isEmpty(ip) || port <= 0) {
      return ERROR_BAD_PARAM;
    }
    final boolean up = EvsaVelServer.serverUp;
    connected = up;
    post(100, new Runnable() {
      @Override
      public void run() {
        for (EvsaVelBaseEvent e : baseEvents) {
          e.OnEvsaVelConnectMessage(up);
        }
      }
    });
    return 0;
  }

  public int SetServerAuthPass(String pwd) {
    authPass = pwd == null ? "" : pwd;
    return 0;
  }

  public int Login(String user, String pwd) {
    return LoginEx(user, -1, user, GetSDKOptionString(300), 0, "", "");
  }

  public int LoginEx(String name, int userId, String strUserId, String appId, int timeStamp, String sign, String strParam) {
    if (!connected) {
      return ERROR_NOT_LOGGED_IN;
    }
    final int err = EvsaVelServer.checkLogin(name, strUserId, appId, sign, authPass);
    final int uid = err == 0 ? EvsaVelServer.userIdOf(TextUtils.isEmpty(strUserId) ? name : strUserId, name) : -1;
    if (err == 0) {
      myUserId = uid;
      myName = name;
      stringOptions.put(300, appId == null ? "" : appId);
      EvsaVelServer.client = this;
    }
    post(100, new Runnable() {
      @Override
      public void run() {
        for (EvsaVelBaseEvent e : baseEvents) {
          e.OnEvsaVelLoginMessage(uid, err);
        }
      }
    });
    return 0;
  }

  public int Logout() {
    if (roomId != -1) {
      LeaveRoom(-1);
    }
    EvsaVelServer.leaveQueues(this);
    connected = false;
    myUserId = -1;
    return 0;
  }

  public int Release() {
    Logout();
    for (Recording r : recordings.values()) {
      cancel(r.notifier);
    }
    for (Player p : players.values()) {
      cancel(p.ender);
    }
    for (Download d : downloads.values()) {
      d.status = 4;
    }
    recordings.clear();
    transfers.clear();
    players.clear();
    downloads.clear();
    // The session ends with its listeners: a caller that goes on registers again.
    for (List<?> events : eventLists) {
      events.clear();
    }
    EvsaVelServer.client = null;
    return 0;
  }

  public int GetSDKMainVersion() {
    return 9;
  }

  public int GetSDKSubVersion() {
    return 5;
  }

  public String GetSDKBuildTime() {
    return "stand-in";
  }

  // ------------------------------------------------------------------ callbacks

  public void SetBaseEvent(EvsaVelBaseEvent e) {
    add(baseEvents, e);
  }

  public void SetCoreSDKEvent(EvsaVelCoreSDKEvent e) {
    add(coreEvents, e);
  }

  public void SetDataEncDecEvent(EvsaVelDataEncDecEvent e) {
    add(encDecEvents, e);
  }

  public void SetObjectEvent(EvsaVelObjectEvent e) {
    add(objectEvents, e);
  }

  public void SetPrivateChatEvent(EvsaVelPrivateChatEvent e) {
    add(privateChatEvents, e);
  }

  public void SetRecordSnapShotEvent(EvsaVelRecordEvent e) {
    add(recordEvents, e);
  }

  public void SetStateChgEvent(EvsaVelStateChgEvent e) {
    add(stateEvents, e);
  }

  public void SetTextMessageEvent(EvsaVelTextMsgEvent e) {
    add(textEvents, e);
  }

  public void SetTransDataEvent(EvsaVelTransDataEvent e) {
    add(transDataEvents, e);
  }

  public void SetUserInfoEvent(EvsaVelUserInfoEvent e) {
    add(userInfoEvents, e);
  }

  public void SetVideoCallEvent(EvsaVelVideoCallEvent e) {
    add(videoCallEvents, e);
  }

  public void SetMediaCallBackEvent(EvsaVelStreamCallBack e) {
    add(streamCallBacks, e);
  }

  private static <T> void add(List<T> list, T e) {
    if (e != null && !list.contains(e)) {
      list.add(e);
    }
  }

  /** Drops the listener from every callback list it was set on. */
  public void removeEvent(Object listener) {
    for (List<?> events : eventLists) {
      events.remove(listener);
    }
  }

  // ------------------------------------------------------------------ options

  public static int SetSDKOptionInt(int opt, int value) {
    synchronized (intOptions) {
      intOptions.put(opt, value);
    }
    return 0;
  }

  public static int GetSDKOptionInt(int opt) {
    synchronized (intOptions) {
      Integer v = intOptions.get(opt);
      if (v != null) {
        return v;
      }
    }
    // Capture size until the app sets one.
    return opt == 38 ? 640 : opt == 39 ? 480 : 0;
  }

  /** 135 writes a log line; 29 is read-only (a fresh GUID on each read); the rest are stored. */
  public static int SetSDKOptionString(int opt, String value) {
    if (opt == 135) {
      Log(value);
      return 0;
    }
    synchronized (stringOptions) {
      stringOptions.put(opt, value);
    }
    return 0;
  }

  public static String GetSDKOptionString(int opt) {
    if (opt == 29) {
      return UUID.randomUUID().toString().toUpperCase();
    }
    if (opt == 235) {
      return instance == null ? "" : instance.massTaskList;
    }
    synchronized (stringOptions) {
      String v = stringOptions.get(opt);
      return v == null ? "" : v;
    }
  }

  public static void Log(String msg) {
    Log.i(TAG, String.valueOf(msg));
  }

  // ------------------------------------------------------------------ users and rooms

  public int EnterRoom(int roomId, String pwd) {
    if (myUserId == -1) {
      return ERROR_NOT_LOGGED_IN;
    }
    final int err = EvsaVelServer.enterRoom(this, roomId);
    if (err == 0) {
      this.roomId = roomId;
    }
    final int room = roomId;
    post(100, new Runnable() {
      @Override
      public void run() {
        for (EvsaVelBaseEvent e : baseEvents) {
          e.OnEvsaVelEnterRoomMessage(room, err);
        }
        if (err == 0) {
          int others = GetOnlineUser().length;
          for (EvsaVelBaseEvent e : baseEvents) {
            e.OnEvsaVelOnlineUserMessage(others + 1, room);
          }
          for (int uid : GetOnlineUser()) {
            for (EvsaVelStateChgEvent e : stateEvents) {
              e.OnEvsaVelVideoSizeChgMessage(uid, GetSDKOptionInt(38), GetSDKOptionInt(39));
            }
          }
        }
      }
    });
    return 0;
  }

  public int LeaveRoom(int roomId) {
    if (this.roomId == -1) {
      return 0;
    }
    EvsaVelServer.leaveRoom(this, this.roomId);
    this.roomId = -1;
    return 0;
  }

  /** The other users in my room. */
  public int[] GetOnlineUser() {
    return EvsaVelServer.roomUsers(roomId, myUserId);
  }

  /** Room text: to one user, or to the whole room with -1. */
  public int SendTextMessage(int userId, int secret, String msg) {
    if (roomId == -1) {
      return ERROR_ROOM_NOT_ALLOWED;
    }
    EvsaVelServer.textFromClient(this, userId, secret != 0, msg);
    return 0;
  }

  public String GetUserName(int userId) {
    return userId == -1 || userId == myUserId ? myName : EvsaVelServer.userName(userId);
  }

  public String GetUserIPAddr(int userId) {
    // Every far end of the stand-in runs on this machine.
    return userId == -1 || userId == myUserId || EvsaVelServer.userName(userId) != null ? "127.0.0.1" : "";
  }

  /** 9 video bitrate (bps), 12 network quality (0 good .. 4 bad), both from the open streams. */
  public int QueryUserStateInt(int userId, int info) {
    int uid = userId == -1 ? myUserId : userId;
    if (info == 9) {
      return GetCameraState(userId) == 2 ? GetSDKOptionInt(30) > 0 ? GetSDKOptionInt(30) : 600000 : 0;
    }
    if (info == 12) {
      return connected ? 0 : 4;
    }
    return 0;
  }

  public String QueryUserStateString(int userId, int info) {
    JSONObject json = new JSONObject();
    try {
      json.put("userid", userId == -1 ? myUserId : userId);
      json.put("bitrate", QueryUserStateInt(userId, 9));
      json.put("netstate", QueryUserStateInt(userId, 12));
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
    return json.toString();
  }

  // ------------------------------------------------------------------ devices and streams

  public String[] EnumVideoCapture() {
    int n = Math.max(mCameraHelper.GetCameraNumber(), 2);
    String[] names = new String[n];
    for (int i = 0; i < n; i++) {
      names[i] = i + "-" + (i == 1 ? "Front" : "Back") + " Camera";
    }
    return names;
  }

  public int SelectVideoCapture(String name) {
    curVideoCapture = name;
    mCameraHelper.SelectVideoCapture(name != null && name.contains("Front") ? 1 : 0);
    return 0;
  }

  public String[] EnumAudioCapture() {
    return new String[] {"Default Microphone"};
  }

  public int SelectAudioCapture(String name) {
    curAudioCapture = name;
    return 0;
  }

  public String GetCurAudioCapture() {
    return TextUtils.isEmpty(curAudioCapture) ? EnumAudioCapture()[0] : curAudioCapture;
  }

  /** 1 closed, 2 open; another user's camera is open while that user is in my room, else 0. */
  public int GetCameraState(int userId) {
    int uid = userId == -1 ? myUserId : userId;
    if (uid == myUserId) {
      return Boolean.TRUE.equals(cameraOpen.get(uid)) ? 2 : 1;
    }
    for (int other : GetOnlineUser()) {
      if (other == uid) {
        return 2;
      }
    }
    return 0;
  }

  public int GetUserVideoWidth(int userId) {
    return GetCameraState(userId) == 2 ? GetSDKOptionInt(38) : 0;
  }

  public int GetUserVideoHeight(int userId) {
    return GetCameraState(userId) == 2 ? GetSDKOptionInt(39) : 0;
  }

  /** Shows the user's video on the surface. */
  public int SetVideoPos(int userId, Surface surface, int left, int top, int right, int bottom) {
    mVideoHelper.SetVideoUser(mVideoHelper.bindVideo(surface), userId == -1 ? myUserId : userId);
    return 0;
  }

  public int UserCameraControl(int userId, int open) {
    return UserCameraControlEx(userId, open, 0, 0, "");
  }

  public int UserCameraControlEx(int userId, final int open, int streamIndex, int flags, String s) {
    final int uid = userId == -1 ? myUserId : userId;
    cameraOpen.put(uid, open != 0);
    post(50, new Runnable() {
      @Override
      public void run() {
        for (EvsaVelStateChgEvent e : stateEvents) {
          e.OnEvsaVelCameraStateChgMessage(uid, open != 0 ? 2 : 0);
        }
      }
    });
    if (uid == myUserId) {
      try {
        // Core event 10 reports the local camera: 2 open (as the state-change message and
        // GetCameraState give it), 0 closed.
        fireCoreEvent(50, 10, new JSONObject().put("status", open != 0 ? 2 : 0));
      } catch (JSONException e) {
        throw new IllegalStateException(e);
      }
    }
    return 0;
  }

  public int UserSpeakControl(int userId, int open) {
    return UserSpeakControlEx(userId, open, 0, 0, "");
  }

  public int UserSpeakControlEx(int userId, final int open, int streamIndex, int flags, String s) {
    final int uid = userId == -1 ? myUserId : userId;
    speakOpen.put(uid, open != 0);
    post(50, new Runnable() {
      @Override
      public void run() {
        for (EvsaVelStateChgEvent e : stateEvents) {
          e.OnEvsaVelMicStateChgMessage(uid, open != 0);
        }
      }
    });
    return 0;
  }

  public int GetSpeakState(int userId) {
    return Boolean.TRUE.equals(speakOpen.get(userId == -1 ? myUserId : userId)) ? 1 : 0;
  }

  /** Volume 0-100 of an open microphone: what the scenario's customer says makes it loud. */
  public int GetUserSpeakVolume(int userId) {
    if (!Boolean.TRUE.equals(speakOpen.get(userId == -1 ? myUserId : userId))) {
      return 0;
    }
    return TextUtils.isEmpty(EvsaVelServer.speech) ? 0 : 60;
  }

  public int AudioSetVolume(int device, int volume) {
    SetSDKOptionInt(device == 0 ? 7 : 8, volume);
    return 0;
  }

  public int SetUserStreamInfoInt(int userId, int streamIndex, int info, int value) {
    streamInfo.put((userId == -1 ? myUserId : userId) + "/" + streamIndex + "/" + info, value);
    return 0;
  }

  /** What was set, else 180/181 the stream's video width/height (the capture size). */
  public int GetUserStreamInfoInt(int userId, int streamIndex, int info) {
    Integer v = streamInfo.get((userId == -1 ? myUserId : userId) + "/" + streamIndex + "/" + info);
    if (v != null) {
      return v;
    }
    return info == 180 ? GetSDKOptionInt(38) : info == 181 ? GetSDKOptionInt(39) : 0;
  }

  /** Format of an external video stream fed through InputVideoDataEx. */
  public static int SetInputVideoFormatEx(int streamIndex, int codecId, int pixFmt, int width, int height, int fps, int flags) {
    if (instance == null || width <= 0 || height <= 0) {
      return ERROR_BAD_PARAM;
    }
    instance.streamInfo.put(instance.myUserId + "/" + streamIndex + "/input", width * height);
    return 0;
  }

  public static int InputVideoDataEx(int streamIndex, byte[] buf, int len, int timestamp, int flags) {
    if (instance == null || !instance.streamInfo.containsKey(instance.myUserId + "/" + streamIndex + "/input")) {
      return ERROR_BAD_PARAM;
    }
    return buf == null || len <= 0 ? ERROR_BAD_PARAM : 0;
  }

  // ------------------------------------------------------------------ queue objects

  public static int ObjectControl(int objType, int objId, int ctrl, int p1, int p2, int p3, int p4, String s) {
    EvsaVelCoreSDK core = instance;
    if (core == null || core.myUserId == -1) {
      return ERROR_NOT_LOGGED_IN;
    }
    return EvsaVelServer.objectControl(core, objType, objId, ctrl, p1, p2, s);
  }

  public static int ObjectGetIntValue(int objType, int objId, int info) {
    return EvsaVelServer.objectInt(instance, objType, objId, info);
  }

  public static String ObjectGetStringValue(int objType, int objId, int info) {
    return EvsaVelServer.objectString(objType, objId, info);
  }

  public static int ObjectSetIntValue(int objType, int objId, int info, int value) {
    return EvsaVelServer.objectSet(objType, objId, info, String.valueOf(value));
  }

  public static int ObjectSetStringValue(int objType, int objId, int info, String value) {
    return EvsaVelServer.objectSet(objType, objId, info, value);
  }

  public static int[] ObjectGetIdList(int objType) {
    return EvsaVelServer.objectIds(objType);
  }

  // ------------------------------------------------------------------ video call

  /** 1 request, 2 reply (errorCode 0 accept, 100101 cancel, 100104 reject), 4 hang up. */
  public int VideoCallControl(int event, int userId, int errorCode, int flags, int param, String userStr) {
    if (myUserId == -1) {
      return ERROR_NOT_LOGGED_IN;
    }
    return EvsaVelServer.videoCall(this, event, userId, errorCode, param, userStr);
  }

  // ------------------------------------------------------------------ record and snapshot

  /**
   * start 1/0 begins or ends a recording of userId (-1: me); a flags bit 0x400 asks for a
   * snapshot instead, written at once. userStr is the JSON of the record options.
   */
  public int StreamRecordCtrlEx(int userId, int start, int flags, int param, String userStr) {
    final int uid = userId == -1 ? myUserId : userId;
    if (myUserId == -1) {
      return ERROR_NOT_LOGGED_IN;
    }
    if ((flags & SNAPSHOT_FLAG) != 0) {
      return snapshot(uid, flags, param, userStr);
    }
    String key = String.valueOf(uid);
    if (start != 0) {
      startRecording(key, uid, flags, userStr).param = param;
      try {
        fireCoreEvent(100, 4, new JSONObject().put("statuscode", 1).put("userid", uid));
        fireCoreEvent(300, 4, new JSONObject().put("statuscode", 2).put("userid", uid));
      } catch (JSONException e) {
        throw new IllegalStateException(e);
      }
      return 0;
    }
    final Recording rec = recordings.remove(key);
    if (rec == null) {
      return ERROR_NOT_RECORDING;
    }
    final File file;
    try {
      file = writeRecording(rec, TextUtils.isEmpty(userStr) ? rec.userStr : userStr);
    } catch (IOException e) {
      return ERROR_FILE_NOT_FOUND;
    }
    final int elapse = (int) ((SystemClock.uptimeMillis() - rec.startedAt) / 1000);
    final String md5 = md5(file);
    post(200, new Runnable() {
      @Override
      public void run() {
        String result;
        try {
          result = new JSONObject().put("filemd5", md5).put("filesize", file.length()).toString();
        } catch (JSONException e) {
          throw new IllegalStateException(e);
        }
        for (EvsaVelRecordEvent e : recordEvents) {
          e.OnEvsaVelRecordEvent(uid, 0, file.getAbsolutePath(), elapse, rec.flags, rec.param, result);
        }
      }
    });
    return 0;
  }

  private Recording startRecording(String key, int uid, int flags, String userStr) {
    Recording old = recordings.get(key);
    if (old != null) {
      cancel(old.notifier);
    }
    final Recording rec = new Recording();
    rec.userId = uid;
    rec.flags = flags;
    rec.userStr = userStr;
    rec.startedAt = SystemClock.uptimeMillis();
    recordings.put(key, rec);
    final int every = json(userStr).optInt("statusnotify", 0);
    if (every > 0) {
      rec.notifier = new Runnable() {
        @Override
        public void run() {
          try {
            fireCoreEvent(0, 13, new JSONObject().put("errorcode", connected ? 0 : ERROR_LINK_CLOSED)
                .put("userid", rec.userId).put("elapse", (SystemClock.uptimeMillis() - rec.startedAt) / 1000));
          } catch (JSONException e) {
            throw new IllegalStateException(e);
          }
          post(every * 1000L, this);
        }
      };
      post(every * 1000L, rec.notifier);
    }
    return rec;
  }

  /** A placeholder media file: an ISO-BMFF 'ftyp' box, then a 'free' box describing the take. */
  private File writeRecording(Recording rec, String userStr) throws IOException {
    cancel(rec.notifier);
    JSONObject opts = json(userStr);
    String name = opts.optString("filename");
    int type = GetSDKOptionInt(140);
    String ext = type == 1 ? ".wmv" : type == 2 ? ".flv" : type == 3 ? ".mp3" : ".mp4";
    if (TextUtils.isEmpty(name)) {
      name = GetSDKOptionString(29);
    }
    File file = new File(dir(12, "record"), name.endsWith(ext) ? name : name + ext);
    JSONObject about = new JSONObject();
    try {
      about.put("userid", rec.userId).put("flags", rec.flags)
          .put("elapse", (SystemClock.uptimeMillis() - rec.startedAt) / 1000).put("tags", new JSONArray(rec.tags))
          .put("options", opts);
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
    byte[] text = about.toString().getBytes(StandardCharsets.UTF_8);
    try (OutputStream out = new FileOutputStream(file)) {
      out.write(new byte[] {0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'});
      int size = text.length + 8;
      out.write(new byte[] {(byte) (size >>> 24), (byte) (size >>> 16), (byte) (size >>> 8), (byte) size, 'f', 'r', 'e', 'e'});
      out.write(text);
    }
    return file;
  }

  private int snapshot(final int uid, final int flags, final int param, final String userStr) {
    JSONObject opts = json(userStr);
    String name = opts.optString("filename");
    if (TextUtils.isEmpty(name)) {
      name = GetSDKOptionString(29);
    }
    final File file = new File(dir(13, "snapshot"), name.endsWith(".jpg") ? name : name + ".jpg");
    final boolean ok = writeFrame(file, uid);
    post(100, new Runnable() {
      @Override
      public void run() {
        for (EvsaVelRecordEvent e : recordEvents) {
          e.OnEvsaVelSnapShotEvent(uid, ok ? 0 : ERROR_FILE_NOT_FOUND, file.getAbsolutePath(), flags, param, userStr);
        }
      }
    });
    return 0;
  }

  /** A JPEG frame of the user's video size; with no camera there is only a plain colour. */
  boolean writeFrame(File file, int uid) {
    Bitmap frame = Bitmap.createBitmap(GetSDKOptionInt(38) / 4, GetSDKOptionInt(39) / 4, Bitmap.Config.ARGB_8888);
    new Canvas(frame).drawColor(Boolean.TRUE.equals(cameraOpen.get(uid)) ? Color.rgb(40, 90, 160) : Color.BLACK);
    try (OutputStream out = new FileOutputStream(file)) {
      return frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
    } catch (IOException e) {
      return false;
    } finally {
      frame.recycle();
    }
  }

  /** The folder set by an option (12 record, 13 snapshot, 14 temp), else one under the app's files. */
  File dir(int option, String fallback) {
    String path = GetSDKOptionString(option);
    File d;
    if (!TextUtils.isEmpty(path)) {
      d = new File(path);
    } else if (context != null) {
      d = new File(context.getFilesDir(), "evsavel/" + fallback);
    } else {
      d = new File(System.getProperty("java.io.tmpdir"), "evsavel/" + fallback);
    }
    d.mkdirs();
    return d;
  }

  // ------------------------------------------------------------------ media play

  public int StreamPlayInit(String guid, String path, int flags, String json) {
    if (TextUtils.isEmpty(guid) || TextUtils.isEmpty(path)) {
      return ERROR_BAD_PARAM;
    }
    Player p = new Player();
    p.path = path;
    if (!path.contains("://")) {
      File f = new File(path);
      if (!f.isFile()) {
        return ERROR_FILE_NOT_FOUND;
      }
      p.durationMs = EvsaVelServer.mediaDurationMs(f);
    } else {
      p.durationMs = EvsaVelServer.streamDurationMs;
    }
    players.put(guid, p);
    return 0;
  }

  /** 1 play, 2 pause, 3 stop, 4 seek to p (ms). Core event 30 reports start (3) and end (4). */
  public int StreamPlayControl(final String guid, int ctrl, int p, int flags, String s) {
    final Player pl = players.get(guid);
    if (pl == null) {
      return ERROR_TASK_NOT_FOUND;
    }
    long now = SystemClock.uptimeMillis();
    if (pl.playingSince >= 0) {
      pl.positionMs += now - pl.playingSince;
      pl.playingSince = -1;
    }
    cancel(pl.ender);
    if (ctrl == 4) {
      pl.positionMs = Math.max(0, Math.min(p, pl.durationMs));
      if (pl.status != 1) {
        return 0;
      }
      ctrl = 1;
    }
    if (ctrl == 1) {
      if (pl.status == 3 || pl.positionMs >= pl.durationMs) {
        pl.positionMs = 0;
      }
      pl.status = 1;
      pl.playingSince = now;
      playEvent(0, guid, 3);
      pl.ender = new Runnable() {
        @Override
        public void run() {
          pl.positionMs = pl.durationMs;
          pl.playingSince = -1;
          pl.status = 3;
          playEvent(0, guid, 4);
        }
      };
      post(pl.durationMs - pl.positionMs, pl.ender);
    } else if (ctrl == 2) {
      pl.status = 2;
    } else if (ctrl == 3) {
      pl.status = 3;
    }
    return 0;
  }

  private void playEvent(long delay, String guid, int event) {
    try {
      fireCoreEvent(delay, 30, new JSONObject().put("taskguid", guid).put("playevent", event));
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
  }

  public int StreamPlayDestroy(String guid, int flags) {
    Player p = players.remove(guid);
    if (p == null) {
      return ERROR_TASK_NOT_FOUND;
    }
    cancel(p.ender);
    return 0;
  }

  public String StreamPlayGetInfo(String guid, int info) {
    Player p = players.get(guid);
    JSONObject json = new JSONObject();
    try {
      if (p == null) {
        return json.put("errorcode", ERROR_TASK_NOT_FOUND).toString();
      }
      long pos = p.positionMs + (p.playingSince >= 0 ? SystemClock.uptimeMillis() - p.playingSince : 0);
      json.put("errorcode", 0).put("taskguid", guid).put("playstatus", p.status)
          .put("playtime", Math.min(pos, p.durationMs)).put("duration", p.durationMs).put("path", p.path);
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
    return json.toString();
  }

  // ------------------------------------------------------------------ transparent data

  public int TransBuffer(int userId, byte[] buf, int len) {
    return sendBuffer(userId, buf, len, false);
  }

  public int TransBufferEx(int userId, byte[] buf, int len, int wParam, int lParam, int flags, EvsaVelOutParam out) {
    int ret = sendBuffer(userId, buf, len, true);
    if (out != null) {
      out.SetIntValue(ret);
    }
    return ret;
  }

  private int sendBuffer(int userId, byte[] buf, int len, boolean reliable) {
    if (myUserId == -1) {
      return ERROR_NOT_LOGGED_IN;
    }
    if (buf == null || len <= 0 || len > buf.length) {
      return ERROR_BAD_PARAM;
    }
    byte[] copy = new byte[len];
    System.arraycopy(buf, 0, copy, 0, len);
    return EvsaVelServer.bufferFromClient(this, userId, copy, reliable);
  }

  // ------------------------------------------------------------------ files

  String massTaskList = "";

  /** userId 0 uploads to the file server, -1 sends to everyone in my room, else to one user. */
  public int TransFileEx(String guid, int userId, String path, int flags, String userStr) {
    if (myUserId == -1) {
      return ERROR_NOT_LOGGED_IN;
    }
    File file = path == null ? null : new File(path);
    if (file == null || !file.isFile()) {
      return ERROR_FILE_NOT_FOUND;
    }
    if (userId == -1) {
      JSONArray list = new JSONArray();
      try {
        for (int uid : GetOnlineUser()) {
          String sub = GetSDKOptionString(29);
          startTransfer(sub, uid, file);
          list.put(new JSONObject().put("errorcode", 0).put("taskguid", sub).put("userid", uid));
        }
        massTaskList = new JSONObject().put("tasklist", list).toString();
      } catch (JSONException e) {
        throw new IllegalStateException(e);
      }
    }
    startTransfer(guid, userId, file);
    return 0;
  }

  private void startTransfer(String guid, int userId, File file) {
    Transfer t = new Transfer();
    t.guid = guid;
    t.userId = userId;
    t.file = file;
    t.lastTick = System.currentTimeMillis();
    synchronized (transfers) {
      transfers.put(guid, t);
    }
  }

  public int CancelTransTaskEx(String guid, int flags, int reserved) {
    synchronized (transfers) {
      return transfers.remove(guid) == null ? ERROR_TASK_NOT_FOUND : 0;
    }
  }

  /**
   * 6 status JSON {"status":1 waiting|2 sending|3 done,"progress","bitrate"}; 7 pause, 8 resume.
   * Bytes move at EvsaVelServer.bytesPerSecond while the task is not paused.
   */
  public int QueryTransTaskInfoEx(String guid, int info, EvsaVelOutParam out) {
    Transfer t;
    synchronized (transfers) {
      t = transfers.get(guid);
      if (t == null) {
        return ERROR_TASK_NOT_FOUND;
      }
      tick(t);
      if (info == 7 || info == 8) {
        t.paused = info == 7;
        return 0;
      }
    }
    long size = Math.max(1, t.file.length());
    int progress = (int) (t.doneBytes * 100 / size);
    int status = t.finished ? 3 : t.doneBytes == 0 ? 1 : 2;
    try {
      out.SetStrValue(new JSONObject().put("status", status).put("progress", progress)
          .put("bitrate", t.paused || t.finished ? 0 : EvsaVelServer.bytesPerSecond * 8).toString());
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
    return 0;
  }

  /** Moves a transfer on by the time since the last look; a finished one lands at its receiver. */
  private void tick(final Transfer t) {
    long now = System.currentTimeMillis();
    if (!t.paused && !t.finished) {
      t.doneBytes = Math.min(t.file.length(), t.doneBytes + (now - t.lastTick) * EvsaVelServer.bytesPerSecond / 1000);
      if (t.doneBytes == t.file.length()) {
        t.finished = true;
        final File landed = EvsaVelServer.fileArrived(this, t.userId, t.file);
        if (t.userId == 0) {
          try {
            fireCoreEvent(0, 12, new JSONObject().put("errorcode", landed == null ? ERROR_FILE_NOT_FOUND : 0)
                .put("userid", 0).put("taskguid", t.guid).put("pathname", t.file.getAbsolutePath())
                .put("filename", t.file.getName()).put("length", t.file.length()));
          } catch (JSONException e) {
            throw new IllegalStateException(e);
          }
        }
      }
    }
    t.lastTick = now;
  }

  // ------------------------------------------------------------------ SDKControl

  /** Control codes by number; each answer is a JSON string built from the request. */
  public String SDKControl(int ctrl, String json) {
    JSONObject req = json(json);
    try {
      switch (ctrl) {
        case 5:
          return segmentRecord(req).toString();
        case 71:
          return recordTag(req).toString();
        case 88:
          return upload(req).toString();
        case 90:
          downloadDir = req.optString("savepath");
          return ok().toString();
        case 91:
          return downloadCtrl(req).toString();
        case 92:
          return downloadInfo(req).toString();
        case 98:
          return updateRecord(req).toString();
        case 100:
          return EvsaVelServer.businessRequest(this, req);
        case 102:
          return EvsaVelServer.aiRequest(this, req).toString();
        case 104:
          return EvsaVelServer.detachableService(this, req).toString();
        case 21:
          return plugin(req).toString();
        default:
          return error(ERROR_BAD_PARAM).toString();
      }
    } catch (JSONException e) {
      return "{\"errorcode\":" + ERROR_BAD_PARAM + "}";
    }
  }

  static JSONObject ok() {
    try {
      return new JSONObject().put("errorcode", 0);
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
  }

  static JSONObject error(int code) {
    try {
      return new JSONObject().put("errorcode", code);
    } catch (JSONException e) {
      throw new IllegalStateException(e);
    }
  }

  static JSONObject json(String s) {
    if (TextUtils.isEmpty(s)) {
      return new JSONObject();
    }
    try {
      return new JSONObject(s);
    } catch (JSONException e) {
      return new JSONObject();
    }
  }

  /**
   * Media-pipe plug-ins: setoption stores "name=value" pairs (optionname, or strparam joined by
   * ':'); getoption reads one back, the noise volume being what the open microphone hears.
   */
  private JSONObject plugin(JSONObject req) throws JSONException {
    String prefix = req.optString("pipename") + "/" + req.optString("pluginname") + "/";
    if ("getoption".equals(req.optString("command"))) {
      String name = req.optString("optionname");
      String value = "noisevolume".equals(name) ? String.valueOf(GetUserSpeakVolume(-1)) : pluginOptions.get(prefix + name);
      return value == null ? error(ERROR_BAD_PARAM) : ok().put("optionname", name).put("value", value);
    }
    String pairs = req.has("strparam") ? req.optString("strparam") : req.optString("optionname");
    for (String pair : pairs.split(":")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        pluginOptions.put(prefix + pair.substring(0, eq), pair.substring(eq + 1));
      }
    }
    return ok();
  }

  /** A sub-recording keyed by its taskguid; stopping it writes the file and returns its path. */
  private JSONObject segmentRecord(JSONObject req) throws JSONException {
    String guid = req.optString("taskguid");
    int uid = req.optInt("userid", -1);
    uid = uid == -1 ? myUserId : uid;
    if (myUserId == -1) {
      return error(ERROR_NOT_LOGGED_IN);
    }
    if ("1".equals(req.optString("start"))) {
      startRecording("segment:" + guid, uid, req.optInt("flags"), req.optString("userstr"));
      return ok().put("taskguid", guid);
    }
    Recording rec = recordings.remove("segment:" + guid);
    if (rec == null) {
      return error(ERROR_NOT_RECORDING);
    }
    JSONObject userStr = json(rec.userStr);
    JSONObject stop = json(req.optString("userstr"));
    if (stop.has("filename")) {
      userStr.put("filename", stop.optString("filename"));
    }
    try {
      File file = writeRecording(rec, userStr.toString());
      return ok().put("taskguid", guid).put("filename", file.getAbsolutePath()).put("filemd5", md5(file));
    } catch (IOException e) {
      return error(ERROR_FILE_NOT_FOUND);
    }
  }

  /** A tag goes into the running recording of that user (or any running one). */
  private JSONObject recordTag(JSONObject req) {
    int uid = req.optInt("userid", req.optInt("userID", myUserId));
    Recording rec = recordings.get(String.valueOf(uid == -1 ? myUserId : uid));
    if (rec == null && !recordings.isEmpty()) {
      rec = recordings.values().iterator().next();
    }
    if (rec == null) {
      return error(ERROR_NOT_RECORDING);
    }
    rec.tags.add(req.toString());
    return ok();
  }

  private JSONObject updateRecord(JSONObject req) throws JSONException {
    int uid = req.optInt("userid", -1);
    Recording rec = recordings.get(String.valueOf(uid == -1 ? myUserId : uid));
    if (rec == null) {
      return error(ERROR_NOT_RECORDING);
    }
    rec.flags = req.optInt("recordflags", rec.flags);
    Object strparam = req.opt("strparam");
    if (strparam != null) {
      rec.userStr = strparam.toString();
    }
    return ok();
  }

  private JSONObject upload(JSONObject req) throws JSONException {
    String guid = GetSDKOptionString(29);
    int ret = TransFileEx(guid, 0, req.optString("pathname"), 0, req.optString("strparam"));
    return ret == 0 ? ok().put("taskguid", guid) : error(ret);
  }

  /** ctrlcode 1 download, 2 cancel, 4 delete. */
  private JSONObject downloadCtrl(JSONObject req) throws JSONException {
    String fileId = req.optString("fileid");
    int code = req.optInt("ctrlcode");
    Download d = downloads.get(fileId);
    if (code == 1) {
      if (TextUtils.isEmpty(fileId) || TextUtils.isEmpty(req.optString("fileurl"))) {
        return error(ERROR_BAD_PARAM);
      }
      if (d != null && d.status == 1) {
        return ok();
      }
      d = new Download();
      d.fileId = fileId;
      d.url = req.optString("fileurl");
      d.md5 = req.optString("filemd5");
      d.fileType = req.optString("filetype");
      File folder = TextUtils.isEmpty(downloadDir) ? dir(14, "download") : new File(downloadDir);
      folder.mkdirs();
      String name = d.url.substring(d.url.lastIndexOf('/') + 1);
      d.target = new File(folder, TextUtils.isEmpty(name) ? fileId : name);
      d.status = 1;
      downloads.put(fileId, d);
      startDownload(d);
      return ok();
    }
    if (d == null) {
      return error(ERROR_TASK_NOT_FOUND);
    }
    d.status = 4;
    if (code == 4) {
      downloads.remove(fileId);
      d.target.delete();
    }
    return ok();
  }

  /** Fetches the file at the server's pace (EvsaVelServer.bytesPerSecond), checking its md5. */
  private void startDownload(final Download d) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        long began = System.currentTimeMillis();
        try {
          URLConnection c = (d.url.startsWith("/") ? new File(d.url).toURI().toURL() : new URL(d.url)).openConnection();
          d.total = c.getContentLengthLong();
          try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(d.target)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
              if (d.status == 4) {
                return;
              }
              out.write(buf, 0, n);
              d.done += n;
              long due = d.done * 1000 / EvsaVelServer.bytesPerSecond - (System.currentTimeMillis() - began);
              if (due > 0) {
                Thread.sleep(due);
              }
            }
          }
        } catch (IOException | InterruptedException e) {
          d.errorCode = ERROR_FILE_NOT_FOUND;
          d.status = 3;
          return;
        }
        if (!TextUtils.isEmpty(d.md5) && !d.md5.equalsIgnoreCase(md5(d.target))) {
          d.errorCode = ERROR_FILE_CHECK;
          d.status = 3;
          return;
        }
        d.total = d.done;
        d.status = 2;
      }
    }, "evsavel-download").start();
  }

  /** infocode 1 status {"errorcode","progress","status"}; 2 details of the finished file. */
  private JSONObject downloadInfo(JSONObject req) throws JSONException {
    Download d = downloads.get(req.optString("fileid"));
    if (d == null) {
      return error(ERROR_TASK_NOT_FOUND);
    }
    if (d.status == 3) {
      return error(d.errorCode);
    }
    if (req.optInt("infocode") == 1) {
      int progress = d.status == 2 ? 100 : d.total > 0 ? (int) (d.done * 99 / d.total) : 0;
      return ok().put("progress", progress).put("status", d.status).put("bitRate", 0);
    }
    if (d.status != 2) {
      return error(ERROR_TASK_NOT_FOUND);
    }
    JSONObject info = ok().put("fileid", d.fileId).put("filetype", d.fileType).put("filesize", d.target.length())
        .put("filemd5", md5(d.target)).put("filepath", d.target.getParent() + "/").put("filename", d.target.getName());
    JSONObject details = EvsaVelServer.packageDetails(d.target);
    if (details != null) {
      info.put("details", details);
    }
    return info;
  }

  static String md5(File file) {
    try (InputStream in = new FileInputStream(file)) {
      MessageDigest md = MessageDigest.getInstance("MD5");
      byte[] buf = new byte[8192];
      int n;
      while ((n = in.read(buf)) > 0) {
        md.update(buf, 0, n);
      }
      StringBuilder sb = new StringBuilder();
      for (byte b : md.digest()) {
        sb.append(String.format("%02x", b));
      }
      return sb.toString();
    } catch (Exception e) {
      return "";
    }
  }

  static String base64(byte[] data) {
    return Base64.encodeToString(data, Base64.NO_WRAP);
  }
}
