/*
 * Presents a native conferencing core to the app through one process-wide instance. getInstance
 * builds and starts the core, and sdkInit then configures logging, creates one callback object per
 * core interface and registers them, and creates the login helper. Incoming callbacks are routed
 * by event type to helper objects held in fields (room, queue, transfer, recorder, video, business
 * transfer) or to listener sets filled by the register methods; a helper not yet assigned misses
 * its events. Most public methods forward to those helpers or send the core a JSON command.
 * release tears everything down in a fixed order and clears the instance.
 */
package com.soltetra.evsavel.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.soltetra.evsavel.EvsaVelBaseEvent;
import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.EvsaVelCoreSDKEvent;
import com.soltetra.evsavel.EvsaVelDataEncDecEvent;
import com.soltetra.evsavel.EvsaVelObjectEvent;
import com.soltetra.evsavel.EvsaVelOutParam;
import com.soltetra.evsavel.EvsaVelPrivateChatEvent;
import com.soltetra.evsavel.EvsaVelRecordEvent;
import com.soltetra.evsavel.EvsaVelShareScreenHelper;
import com.soltetra.evsavel.EvsaVelStateChgEvent;
import com.soltetra.evsavel.EvsaVelStreamCallBack;
import com.soltetra.evsavel.EvsaVelTextMsgEvent;
import com.soltetra.evsavel.EvsaVelTransDataEvent;
import com.soltetra.evsavel.EvsaVelUserInfoEvent;
import com.soltetra.evsavel.EvsaVelVideoCallEvent;
import com.soltetra.evsavel.ai.EvsaVelAI;
import com.soltetra.evsavel.ai.EvsaVelAIEvent;
import com.soltetra.evsavel.ai.EvsaVelAIRobot;
import com.soltetra.evsavel.ai.newai.EvsaVelAINewRobot;
import com.soltetra.evsavel.detachableservice.EvsaVelHandleDetachableService;
import com.soltetra.evsavel.login.EvsaVelLogin;
import com.soltetra.evsavel.microphone.EvsaVelAudioOpt;
import com.soltetra.evsavel.microphone.EvsaVelMicrophone;
import com.soltetra.evsavel.pptcontrol.EvsaVelMediaPlayer;
import com.soltetra.evsavel.queue.EvsaVelCancelQueuingEvent;
import com.soltetra.evsavel.queue.EvsaVelEnterAreaEvent;
import com.soltetra.evsavel.queue.EvsaVelEnterQueueEvent;
import com.soltetra.evsavel.queue.EvsaVelLeaveAreaEvent;
import com.soltetra.evsavel.queue.EvsaVelQueue;
import com.soltetra.evsavel.queue.EvsaVelQueueChangeEvent;
import com.soltetra.evsavel.queue.EvsaVelQueueOpt;
import com.soltetra.evsavel.queue.EvsaVelServiceCtrlEvent;
import com.soltetra.evsavel.queue.EvsaVelSyncAreasEvent;
import com.soltetra.evsavel.record.EvsaVelRecord;
import com.soltetra.evsavel.record.EvsaVelRecordNotifyEvent;
import com.soltetra.evsavel.record.EvsaVelRecordOpt;
import com.soltetra.evsavel.record.EvsaVelRecordTag;
import com.soltetra.evsavel.record.EvsaVelRecordTagOpt;
import com.soltetra.evsavel.record.EvsaVelSnapshot;
import com.soltetra.evsavel.record.EvsaVelSnapshotEvent;
import com.soltetra.evsavel.record.EvsaVelSnapshotOpt;
import com.soltetra.evsavel.remotecontrol.EvsaVelRemoteControlEvent;
import com.soltetra.evsavel.room.EvsaVelRoom;
import com.soltetra.evsavel.room.EvsaVelRoomEvent;
import com.soltetra.evsavel.signature.EvsaVelSignature;
import com.soltetra.evsavel.transfer.EvsaVelBusinessTransfer;
import com.soltetra.evsavel.transfer.EvsaVelFileOpt;
import com.soltetra.evsavel.transfer.EvsaVelFileReceivedEvent;
import com.soltetra.evsavel.transfer.EvsaVelFileTransferEvent;
import com.soltetra.evsavel.transfer.EvsaVelFileUploadEvent;
import com.soltetra.evsavel.transfer.EvsaVelFileUploadOpt;
import com.soltetra.evsavel.transfer.EvsaVelReceiveBufferEvent;
import com.soltetra.evsavel.transfer.EvsaVelServiceBusinessTransfer;
import com.soltetra.evsavel.transfer.EvsaVelTask;
import com.soltetra.evsavel.transfer.EvsaVelTaskStatusChangedEvent;
import com.soltetra.evsavel.transfer.EvsaVelTransBuffer;
import com.soltetra.evsavel.transfer.EvsaVelTransBufferReceivedEvent;
import com.soltetra.evsavel.transfer.EvsaVelTransfer;
import com.soltetra.evsavel.transfer.BusinessTransferCallBack;
import com.soltetra.evsavel.util.EvsaVelErrorMsg;
import com.soltetra.evsavel.util.json.JSONException;
import com.soltetra.evsavel.util.json.JSONObject;
import com.soltetra.evsavel.video.EvsaVelCamera;
import com.soltetra.evsavel.video.EvsaVelVideo;
import com.soltetra.evsavel.video.EvsaVelVideoOpt;
import com.soltetra.evsavel.video.OpenCameraEvent;
import com.soltetra.evsavel.videomeeting.EvsaVelMeetingEvent;
import com.soltetra.evsavel.whiteboard.EvsaVelScreenShotEvent;
import com.soltetra.evsavel.whiteboard.EvsaVelScreenShotHelper;
import com.soltetra.evsavel.whiteboard.EvsaVelWhiteBoardCoreEvent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Only main is volatile and nothing else is synchronized; the listener sets are copy-on-write, so
 * core callbacks can iterate them while the app registers or unregisters listeners from another
 * thread.
 */
public class EvsaVelSDK {


	/**
	 * Read only by initLogSystem during sdkInit, so setLogPath must be called before sdkInit to
	 * have any effect; being static it also survives release and applies to the next instance.
	 */
	private static String logPath;
  /**
   * Volatile so that the double-checked locking in both getInstance overloads sees a fully
   * constructed object; release sets it back to null so the next getInstance builds a new one.
   */
  private static volatile EvsaVelSDK main;
  /**
   * Both flags default to true and, like logPath, are copied into the log configuration only when
   * sdkInit runs initLogSystem.
   */
  private static boolean log2File = true;
  private static boolean isLog2Console = true;

  private EvsaVelInitOpt initOpt; // 初始化SDK参数
  /**
   * Created in the constructor and nulled by release; the option-command methods further down do
   * not use this field and fetch the core with EvsaVelCoreSDK.getInstance(null) instead.
   */
  private EvsaVelCoreSDK mEvsaVelCoreSDK;
  private EvsaVelSDKOption sdkOpt;
  private EvsaVelAudioOpt audioOpt;
  /**
   * Copied from the init options in sdkInit.
   */
  public String mLoginAppid;// 当前APPID
  public boolean mLoginState;// 当前登陆状态
  /**
   * Stays 0 until the login callback reports an id; it filters session-keep events, is handed to
   * the queue helper by initQueueOpt and to the room helper by getRoomUsers.
   */
  public int myUserid;
  /**
   * Static and built when the class loads, so it is shared by every instance and outlives release;
   * the screen-shot methods reuse its initialized and running state across calls.
   */
  public static EvsaVelScreenShotHelper mScreenShotHelper = new EvsaVelScreenShotHelper();

  private EvsaVelFileOpt fileOpt;
  /**
   * Set only by initQueueOpt. Until then queue requests log an error without calling their
   * callbacks, the count getters return 0, and object and link-close events skip the queue.
   */
  private EvsaVelQueue queue;
  /**
   * Replaced by each startRecord call; record callbacks and the record control methods always talk
   * to the most recently created recorder.
   */
  private EvsaVelRecord recordUtils;
  private EvsaVelRecordOpt recordOpt;
  /**
   * Created by the first initFileOpt call with a non-null option; file-transfer core events and
   * all file task methods need it.
   */
  private EvsaVelTransfer transfer;


  private EvsaVelBaseEvent mEvsaVelBaseEvent;// 基础事件回调接口
  private EvsaVelCoreSDKEvent mEvsaVelCoreSDKEvent;// 核心SDK事件回调接口
  private EvsaVelDataEncDecEvent mEvsaVelDataEncDecEvent;// 数据加解密事件回调接口
  private EvsaVelObjectEvent mEvsaVelObjectEvent;// 对象事件回调接口
  private EvsaVelPrivateChatEvent mEvsaVelPrivateChatEvent;// 私有聊天事件回调接口
  private EvsaVelRecordEvent mEvsaVelRecordEvent;// 录像快照事件回调接口
  private EvsaVelStateChgEvent mEvsaVelStateChgEvent;// 用户状态变化事件回调接口
  private EvsaVelTextMsgEvent mEvsaVelTextMsgEvent;// 消息事件回调接口
  private EvsaVelTransDataEvent mEvsaVelTransDataEvent;// 透明通道事件回调接口
  private EvsaVelUserInfoEvent mEvsaVelUserInfoEvent;// 用户属性事件回调接口
  private EvsaVelVideoCallEvent mEvsaVelVideoCallEvent;// 视频通话事件回调接口
  private EvsaVelStreamCallBack mEvsaVelStreamCallBack;


  /**
   * Copy-on-write sets: dispatch loops iterate a snapshot, so a listener may unregister itself
   * during a callback, and registering the same listener twice keeps a single entry.
   */
  private CopyOnWriteArraySet<EvsaVelDeviceInitEvent> mDeviceInitEventBox = new CopyOnWriteArraySet<>();
  private CopyOnWriteArraySet<OpenCameraEvent> mOpenCameraEventBox = new CopyOnWriteArraySet<>();
  private CopyOnWriteArraySet<EvsaVelLinkCloseEvent> mLinkCloseEventBox = new CopyOnWriteArraySet<>();
  private CopyOnWriteArraySet<EvsaVelSessionKeepEvent> mSessionKeepEventBox = new CopyOnWriteArraySet<>();
  private CopyOnWriteArraySet<EvsaVelNetworkMonitorEvent> mNetworkMonitorEventBox = new CopyOnWriteArraySet<>();
  private CopyOnWriteArraySet<EvsaVelPluginCallBackEvent> mPluginCallBackEventBox = new CopyOnWriteArraySet<>();
  private CopyOnWriteArraySet<EvsaVelRemoteStreamLoadEvent> mEvsaVelRemoteStreamLoadEventBoxes = new CopyOnWriteArraySet<>();


  /**
   * Defaults to PLATFORM_ELSE; setPlatform switches which transparent-buffer handler the
   * trans-data callbacks call.
   */
  private PlatformEnum.PlatformType mPlatformType = PlatformEnum.PlatformType.PLATFORM_ELSE;
  private String SDKVersion = "Android SDK Build Time 2023-12-20 -core- V9.5.0_r1110";
  private String TAG = null;

  /**
   * Cache of user names by user id, filled by getUserInfo; nothing in this class removes entries,
   * so a name fetched once is served from here afterwards.
   */
  private HashMap<Integer, String> name = new HashMap<>();

  /**
   * Created in sdkInit right after the callbacks are registered; the connect and login callbacks
   * do nothing while it is null.
   */
  private EvsaVelLogin mLogin;
  /**
   * Set by enterRoom and cleared by leaveRoom and release; room callbacks, the room part of
   * link-close handling, sendMsg and getRoomUsers all need it.
   */
  private EvsaVelRoom mRoom;
  /**
   * Assigned from the business-transfer singleton by any business-transfer call; type-100 core
   * events reach it only after one such call has run on this instance.
   */
  private EvsaVelBusinessTransfer mEvsaVelBusinessTransfer;
  /**
   * Created only by initServiceBusinessTransfer; asyncServiceTransfer and
   * setServiceBusinessTransferTimeout do nothing until then.
   */
  private EvsaVelServiceBusinessTransfer mEvsaVelServiceBusinessTransfer;
  private EvsaVelTransBuffer transbuffer;
  /**
   * Assigned by the call, camera and stream-opening methods; video-call callbacks are forwarded
   * only after one of them has run, and the cancel-stream methods only log an error while it is
   * null.
   */
  private EvsaVelVideo mVideo;
  private EvsaVelSignature mEvsaVelSignature;
  private EvsaVelHandleDetachableService evsaVelHandleDetachableService;
  /**
   * Replaced by each takeSnapShot call, so snapshot callbacks go to the newest helper only.
   */
  private EvsaVelSnapshot snapshot;
  /**
   * These handlers are single slots filled by their set or register method; a second call replaces
   * the earlier handler, and the matching remove method nulls the slot so its core events are
   * dropped.
   */
  private EvsaVelRemoteControlEvent evsaVelRemoteControlEvent;
  private EvsaVelWhiteBoardCoreEvent evsaVelWhiteBoardCoreEvent;
  private EvsaVelMeetingEvent evsaVelMeetingEvent;
  private EvsaVelMediaPlayer.EvsaVelMediaPlayCoreEvent evsaVelMediaPlayerEvent;
  private EvsaVelRecordTag recordTag;

  /**
   * Set only by the three-argument startRecord outside local mode; type-13 core events are
   * delivered to it.
   */
  private EvsaVelRecordNotifyEvent mEvsaVelRecordNotifyEvent;
  /**
   * Copied from the record options by startRecord and pushed to the AI module there and again
   * before each type-102 core event.
   */
  private boolean tagFlag = false;

  /**
   * Both constructors do the same work apart from the context handed to the core: they obtain the
   * core, start it with the device API level, and pass two marker strings to option 135.
   */
  private EvsaVelSDK() {
    TAG = this.getClass().getPackage().getName();
    mEvsaVelCoreSDK = EvsaVelCoreSDK.getInstance(null);
    mEvsaVelCoreSDK.InitSDK(Build.VERSION.SDK_INT, 0);
    EvsaVelCoreSDK.SetSDKOptionString(135, "--------------------------- New EvsaVelSDK Init Log ---------------------------");
    EvsaVelCoreSDK.SetSDKOptionString(135, SDKVersion + "\n" + EvsaVelGlobal.systemInfo);
  }


  /**
   * Double-checked locking: the first unsynchronized check skips the lock once main exists, and
   * the second check inside the lock stops two threads that raced past the first one from both
   * constructing an instance.
   */
  public static EvsaVelSDK getInstance() {
    if (main == null) {
      synchronized (EvsaVelSDK.class) {
        if (main == null) {
          main = new EvsaVelSDK();
        }
      }
    }
    return main;
  }


  private EvsaVelSDK(Context context) {
    TAG = this.getClass().getPackage().getName();
    mEvsaVelCoreSDK = EvsaVelCoreSDK.getInstance(context);
    mEvsaVelCoreSDK.InitSDK(Build.VERSION.SDK_INT, 0);
    EvsaVelCoreSDK.SetSDKOptionString(135, "--------------------------- New EvsaVelSDK Init Log ---------------------------");
    EvsaVelCoreSDK.SetSDKOptionString(135, SDKVersion + "\n" + EvsaVelGlobal.systemInfo);
  }


  /**
   * Same locking as the no-argument overload; the context is used only when this call creates the
   * instance and is ignored once main already exists.
   */
  public static EvsaVelSDK getInstance(Context context) {
    if (main == null) {
      synchronized (EvsaVelSDK.class) {
        if (main == null) {
          main = new EvsaVelSDK(context);
        }
      }
    }
    return main;
  }

  /**
   * Releases any previous journal before enabling and configuring a new one, so the three static
   * settings are read as they stand at this moment; later changes to them need another sdkInit.
   */
  private void initLogSystem() {
    EvsaVelJournal.release();
    EvsaVelJournal.enable(true);
    EvsaVelJournal.LogConfig logConfig = new EvsaVelJournal.LogConfig();
    logConfig.isLog2Console = isLog2Console;
    logConfig.isLog2File = log2File;
    // With no path set, the file goes to the external storage root. Otherwise the name is appended
    // to logPath; for example, "/sdcard/app" gives "/sdcard/app/EvsavelSdk.log".
    if(logPath==null){
      EvsaVelJournal.LogConfig.logFileName = Environment.getExternalStorageDirectory()  + "/EvsavelSdk.log";
    }else{
      EvsaVelJournal.LogConfig.logFileName = logPath+"/EvsavelSdk.log";
    }
    EvsaVelJournal.initConfig(logConfig);
  }


  /**
   * 注册各类功能回调接口
   *
   */
  private void registerEvent() {

    // Builds one anonymous callback object per core interface and registers them all at the end.
    // The objects read this instance's fields when a callback arrives, not when they are built, so
    // helpers assigned later still receive events.
    EvsaVelJournal.info("");

    /*
     * 基础事件回调接口
     * */
    mEvsaVelBaseEvent = new EvsaVelBaseEvent() {
      // 连接服务器或者断开时触发该事件
      public void OnEvsaVelConnectMessage(boolean bSuccess) {
        // Forwarded only once sdkInit has created mLogin.
        if (null != mLogin) {
          mLogin.OnEvsaVelConnectMessage(bSuccess);
          EvsaVelJournal.debug("===Success=" + bSuccess);
        }
      }

      /**
       * 登录操作完成触发该事件
       *
       * @param userId
       *          本地用户的User Id编号
       * @param errorCode
       *          登录结果错误代码，错误代码为0时表示登录成功，非0时登录失败
       * */
      public void OnEvsaVelLoginMessage(int userId, int errorCode) {
        // myUserid and mLoginState change only when mLogin exists. An error code of 0 sets the
        // state true and any other value false; for example (7, 0) stores 7 and true, while (7, 3)
        // stores 7 and false.
        if (null != mLogin) {
          myUserid = userId;
          mLoginState = (errorCode == 0);// 成功登录
          mLogin.OnEvsaVelLoginMessage(userId, errorCode);
          EvsaVelJournal.debug("===dwUserId=" + userId + "  dwErrorCode=" + errorCode);
        }
      }

      // 房间在线用户消息回调
      public void OnEvsaVelOnlineUserMessage(int dwUserNum, int dwRoomId) {
        // Room messages are dropped whenever no room has been entered through enterRoom, or after
        // leaveRoom.
        if (null != mRoom) {
          mRoom.OnEvsaVelOnlineUserMessage(dwUserNum, dwRoomId);
          EvsaVelJournal.debug("===dwUserNum=" + dwUserNum + "  dwRoomId=" + dwRoomId);
        }
      }

      // 用户进入或离开房间回调
      public void OnEvsaVelUserAtRoomMessage(int dwUserId, boolean bEnter) {
        if (null != mRoom) {
          mRoom.OnEvsaVelUserAtRoomMessage(dwUserId, bEnter);
          EvsaVelJournal.debug("===dwUserId=" + dwUserId + "  bEnter=" + bEnter);
        }
      }

      public void OnEvsaVelEnterRoomMessage(int dwRoomId, int dwErrorCode) {
        if (null != mRoom) {
          mRoom.OnEvsaVelEnterRoomMessage(dwRoomId, dwErrorCode);
          EvsaVelJournal.debug("===dwRoomId=" + dwRoomId + "  dwErrorCode=" + dwErrorCode);
        }
      }

      // Clears the login state first, then notifies the room, every link-close listener with the
      // code and its message text, the queue and the transfer helper, in that order; each helper
      // is skipped when not set.
      public void OnEvsaVelLinkCloseMessage(int dwErrorCode) {
        mLoginState = false;
        if (null != mRoom) {
          mRoom.OnEvsaVelLinkCloseMessage(dwErrorCode);
        }


        // One try covers the whole loop, so if a listener throws, the listeners after it miss this
        // event; the queue and transfer notifications below still run.
        try {
          Iterator<EvsaVelLinkCloseEvent> iterator = mLinkCloseEventBox.iterator();
          while (iterator.hasNext()) {
            EvsaVelLinkCloseEvent event = iterator.next();
            event.onLinkCloseStatus(dwErrorCode, EvsaVelErrorMsg.getErrorMsg(dwErrorCode));
          }

        } catch (Exception e) {
          e.printStackTrace();
        }

        if (null != queue) {
          queue.OnEvsaVelLinkCloseMessage(dwErrorCode);
        }
        if (null != transfer) {
          transfer.OnEvsaVelLinkCloseMessage(dwErrorCode);
        }
      }

    };


    /*
    *
    * 核心SDK事件回调接口
    *
    * */
    mEvsaVelCoreSDKEvent = new EvsaVelCoreSDKEvent() {
      @Override
      public void OnEvsaVelCoreSDKEvent(int dwEventType, String szJsonStr) {
        // Dispatches by event type through a chain of tests. Types 100, 12, 102, 10, 13, 32 and
        // 104 return after handling; the rest fall through to later tests, none of which can match
        // the same type, so each event reaches one branch at most. Unknown types are ignored.
        if (dwEventType == 30) { // 媒体播放事件
          if (evsaVelMediaPlayerEvent != null) {
            evsaVelMediaPlayerEvent.onPlayEvent(szJsonStr);
          }
        }

        /*
         * 业务处理
         * */
        if (dwEventType == 100) {
          if (mEvsaVelBusinessTransfer != null) {
            mEvsaVelBusinessTransfer.OnEvsaVelCoreSDKEvent(dwEventType, szJsonStr);
          }
          return;
        }

        /*
         * 文件传输处理
         * */
        if (dwEventType == 12) {
          // The payload is passed to option 135 before forwarding; when initFileOpt has not
          // created transfer, that is the only thing that happens to it.
          EvsaVelCoreSDK.SetSDKOptionString(135, "EvsaVelCoreSDKEventCallBack EvsaVelTransFile:" + szJsonStr);
          if (transfer != null) {
            transfer.OnEvsaVelTransFile(szJsonStr);
          }
          return;
        }

        /**
         * AI 事件回调
         * **/
        if (dwEventType == 102) {
          // The current tagFlag is pushed first so the AI module handles this event with the flag
          // from the latest startRecord, even if the AI module was reset in between.
          EvsaVelAI.getInstance().setTagFlag(tagFlag);
          EvsaVelAI.getInstance().onAIEvent(szJsonStr);
          return;
        }


        /*
         * 摄像头打开状态
         * */
        if (dwEventType == 10) {
          // A payload that is not valid JSON makes the constructor throw out of this callback; a
          // payload without a status key reaches no listener. Otherwise every camera listener gets
          // the integer status.
          JSONObject json = new JSONObject(szJsonStr);

          if (json.has("status")) {
            int status = json.getInt("status");
            Iterator<OpenCameraEvent> iterator = mOpenCameraEventBox.iterator();
            while (iterator.hasNext()) {
              OpenCameraEvent event = iterator.next();
              event.status(status);
            }
          }

          return;
        }


        /*
        *  录制状态通知事件
        * */

        if (dwEventType == 13) {

          // The payload goes to option 135 even when no notify event is set, in which case nothing
          // else happens.
          EvsaVelCoreSDK.SetSDKOptionString(135, "EvsaVelRecordStatusNotifyEvent:" + szJsonStr);

          if (mEvsaVelRecordNotifyEvent != null) {

            // errorcode defaults to 0 when absent, so a payload without it is reported as success;
            // the whole parsed object is passed along with the result.
            JSONObject json = new JSONObject(szJsonStr);

            int errorCode = 0;
            if (json.has("errorcode")) {
              errorCode = json.getInt("errorcode");
            }

            mEvsaVelRecordNotifyEvent.onRecordStatusDone(new EvsaVelResult(errorCode), json);
          }

          return;
        }


        /* ------------------------------------------------------------------------------------
        *
         * 白板及视频会议事件回调
         *
         * ------------------------------------------------------------------------------------*/
        if (dwEventType == 32) {
          // The cmd field chooses the receiver: whiteboardcmd goes to the whiteboard handler and
          // meetingcmd to the meeting handler; any other value, or a handler that is not set,
          // drops the event.
          JSONObject json = new JSONObject(szJsonStr);
          if (evsaVelWhiteBoardCoreEvent != null && "whiteboardcmd".equals(json.getString("cmd"))) {
            evsaVelWhiteBoardCoreEvent.OnEvsaVelCoreSDKEvent(dwEventType, szJsonStr);
            Log.i("CoreEvent", "白板：:" + szJsonStr);
          }
          if (evsaVelMeetingEvent != null && "meetingcmd".equals(json.getString("cmd"))) {
            evsaVelMeetingEvent.OnEvsaVelCoreSDKEvent(dwEventType, szJsonStr);
            Log.i("CoreEvent", "视频会议：:" + szJsonStr);
          }
          return;
        }

        /* ------------------------------------------------------------------------------------
        *
          插件:子模块管理事件
         *
         * ------------------------------------------------------------------------------------*/
        if (dwEventType == 104) {
          // Dropped while no detachable-service handler is set or after
          // removeEvsaVelHandleDetachableService.
          if (evsaVelHandleDetachableService != null) {
            evsaVelHandleDetachableService.handleDetachableServiceData(dwEventType, szJsonStr);
          }
          return;
        }

        /**
         * Notify event of Session Keep
         */
        if (dwEventType == 2) {
          // Delivered only for the logged-in user. Example: status "ok", errorcode "" and userid 5
          // with myUserid 5 gives each listener EvsaVelResult(0, "ok"); errorcode "12" would give
          // 12; an empty status or another userid delivers nothing. JSON errors are caught and
          // printed.
          EvsaVelCoreSDK.SetSDKOptionString(135, "EvsaVelCoreSDKEventCallBack SessionKeep:" + szJsonStr);
          try {
            JSONObject sessionKeepJson = new JSONObject(szJsonStr);
            if (sessionKeepJson.has("status")) {
              String sessionKeepCode = sessionKeepJson.optString("status");
              String sessionKeepMsg = sessionKeepJson.optString("errorcode");
              int sessionKeepUserId = sessionKeepJson.optInt("userid");
              if (TextUtils.isEmpty(sessionKeepCode)) return;
              if (sessionKeepUserId == myUserid) {
                Iterator<EvsaVelSessionKeepEvent> iterator = mSessionKeepEventBox.iterator();
                while (iterator.hasNext()) {
                  EvsaVelSessionKeepEvent event = iterator.next();
                  event.onSessionKeep(new EvsaVelResult(TextUtils.isEmpty(sessionKeepMsg) ? 0 : Integer.valueOf(sessionKeepMsg), sessionKeepCode));
                }
              }
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }

        /**
         *  录制状态事件
         */
        if (dwEventType == 4) {
          // statuscode defaults to 0. A value of 1 calls OnEvsaVelRecordPrepare and 2 calls
          // OnEvsaVelRecordStart, both with a zero result and the parsed object; other values, or
          // no recorder, do nothing.
          EvsaVelCoreSDK.SetSDKOptionString(135, "EvsaVelCoreSDKEventRecordStatus:" + szJsonStr);
          JSONObject jsonObject = new JSONObject(szJsonStr);
          int statuscode = jsonObject.optInt("statuscode");
          if (statuscode == 1) {
            if (recordUtils != null) {
              recordUtils.OnEvsaVelRecordPrepare(new EvsaVelResult(0), jsonObject);
            }
          } else if (statuscode == 2) {
            if (recordUtils != null) {
              recordUtils.OnEvsaVelRecordStart(new EvsaVelResult(0), jsonObject);
            }
          }
        }

        /**
         * Notify event of Init Device
         */
        if (dwEventType == 33) {
          // Every registered listener gets onDeviceInitFailed, even when errorcode is absent and
          // read as 0. The message is the device type followed directly by the error text for the
          // code, with no separator between them.
          EvsaVelCoreSDK.SetSDKOptionString(135, "EvsaVelCoreSDKEvent DeviceInitial:" + szJsonStr);
          JSONObject json = new JSONObject(szJsonStr);
          int errorcode = json.optInt("errorcode");
          String deviceType = json.optString("devicetype");
          StringBuilder sb = new StringBuilder();
          sb.append(deviceType);
          sb.append(EvsaVelErrorMsg.getErrorMsg(errorcode));
          String msg = sb.toString();
          try {
            Iterator<EvsaVelDeviceInitEvent> iterator = mDeviceInitEventBox.iterator();
            while (iterator.hasNext()) {
              EvsaVelDeviceInitEvent event = iterator.next();
              // The same EvsaVelResult is not shared: each listener receives a fresh object built
              // from the same code and message.
              event.onDeviceInitFailed(new EvsaVelResult(errorcode, msg));
            }
          } catch (Exception e) {
            e.printStackTrace();
          }

        }

        /**
         * 远程协助控制监听
         */
        if (dwEventType == 16) {
          // Forwarded unparsed; with no remote-control handler registered the event is dropped.
          if (evsaVelRemoteControlEvent != null) {
            evsaVelRemoteControlEvent.OnEvsaVelRemoteControlEvent(dwEventType, szJsonStr);
          }
        }

        /**
         * Notify event of Network Monitor
         */
        if (dwEventType == 18) {
          // The payload goes to option 135 and then, unparsed, to every network-monitor listener.
          EvsaVelCoreSDK.SetSDKOptionString(135, "EvsaVelCoreSDKEventCallBack networkMonitorEvent:" + szJsonStr);
          Iterator<EvsaVelNetworkMonitorEvent> iterator = mNetworkMonitorEventBox.iterator();
          while (iterator.hasNext()) {
            EvsaVelNetworkMonitorEvent event = iterator.next();
            event.onNetworkChange(szJsonStr);
          }
        }

        if (dwEventType == 9) {
          // Type-9 payloads go unparsed to every plugin listener; none registered means nothing
          // happens.
          Iterator<EvsaVelPluginCallBackEvent> iterator = mPluginCallBackEventBox.iterator();
          while (iterator.hasNext()) {
            EvsaVelPluginCallBackEvent event = iterator.next();
            event.onPluginCallBack(szJsonStr);
          }
        }

      }
    };


    /*
     * 数据加解密事件回调接口
     * */
    mEvsaVelDataEncDecEvent = new EvsaVelDataEncDecEvent() {
      @Override
      public int OnEvsaVelDataEncDec(int lpDataType, int data, byte[] lpBuf, int size, EvsaVelOutParam lpParam) {
        // Returns 0 for every buffer without reading or changing the buffer or lpParam.
        return 0;
      }
    };


    /*
     * 对象事件回调接口
     * */

    mEvsaVelObjectEvent = new EvsaVelObjectEvent() {
      // Every object event is written to the Android log, but it is forwarded to the queue helper
      // only after initQueueOpt has set queue.
      public void OnEvsaVelObjectEvent(int dwObjectType, int dwObjectId, int dwEventType, int dwParam1, int dwParam2, int dwParam3, int dwParam4, String strParam) {
        Log.e("CMD", dwEventType + "=dwEventType--OnEvsaVelObjectEvent--dwObjectType=" + dwObjectType);
        if (null != queue) {
          queue.OnEvsaVelObjectEvent(dwObjectType, dwObjectId, dwEventType, dwParam1, dwParam2, dwParam3, dwParam4, strParam);
          EvsaVelJournal.debug("===dwObjectType=" + dwObjectType + "  dwObjectId=" + dwObjectId + "  dwEventType=" + dwEventType);
        }
      }
    };

    /*
     * 私有聊天事件回调接口
     * */
    mEvsaVelPrivateChatEvent = new EvsaVelPrivateChatEvent() {
      // The private-chat callbacks are accepted and ignored.
      public void OnEvsaVelPrivateEchoMessage(int dwUserId, int dwErrorCode) {
      }

      public void OnEvsaVelPrivateExitMessage(int dwUserId, int dwErrorCode) {
      }

      public void OnEvsaVelPrivateRequestMessage(int dwRequestId, int dwUserId) {
      }

    };

    /*
     * 录像快照事件回调接口
     * */
    mEvsaVelRecordEvent = new EvsaVelRecordEvent() {
      // 录像状态发生变化时触发该事件
      public void OnEvsaVelRecordEvent(int dwUserId, int dwErrorCode,
                                       String lpFileName, int dwElapse, int dwFlags, int dwParam, String lpUserStr) {
        // Record events reach only the recorder created by the latest startRecord; before the
        // first startRecord they are dropped.
        if (null != recordUtils) {
          recordUtils.OnEvsaVelRecordEvent(dwUserId, dwErrorCode, lpFileName,
            dwElapse, dwFlags, dwParam, lpUserStr);
          EvsaVelJournal.debug("===dwUserId=" + dwUserId + "  dwErrorCode=" + dwErrorCode + "  lpFileName=" + lpFileName + "  dwElapse=" + dwElapse
            + "  dwFlags=" + dwFlags + "  dwParam=" + dwParam + "  lpUserStr=" + lpUserStr);
        }
      }

      public void OnEvsaVelSnapShotEvent(int dwUserId, int dwErrorCode,
                                         String lpFileName, int dwFlags, int dwParam, String lpUserStr) {
        // Snapshot events reach only the helper created by the latest takeSnapShot and are dropped
        // before the first one.
        if (null != snapshot) {
          snapshot.OnEvsaVelSnapshotEvent(dwUserId, dwErrorCode, lpFileName,
            dwFlags, dwParam, lpUserStr);
          EvsaVelJournal.debug("===dwUserId=" + dwUserId + "  dwErrorCode=" + dwErrorCode + "  lpFileName=" + lpFileName
            + "  dwFlags=" + dwFlags + "  dwParam=" + dwParam + "  lpUserStr=" + lpUserStr);
        }
      }
    };

    /*
     * 用户状态变化事件回调函数
     * */
    mEvsaVelStateChgEvent = new EvsaVelStateChgEvent() {
      @Override
      public void OnEvsaVelVideoSizeChgMessage(int userId, int width, int height) {
        EvsaVelCoreSDK.Log("EvsaVelVideoSizeChgMessage UserId=" + userId + " Width=" + width + " Height=" + height);

        // A video size change is passed on as a loaded remote stream: every load listener gets the
        // user id and the new size, e.g. (12, 640, 480). One try covers the loop, so a throwing
        // listener stops the rest.
        try {
          Iterator<EvsaVelRemoteStreamLoadEvent> iterator = mEvsaVelRemoteStreamLoadEventBoxes.iterator();
          while (iterator.hasNext()) {
            EvsaVelRemoteStreamLoadEvent event = iterator.next();
            event.onLoadVideoSucess(userId, width, height);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

      }

      // The remaining state-change callbacks are accepted and ignored.
      @Override
      public void OnEvsaVelP2PConnectStateMessage(int userId, int state) {
      }

      @Override
      public void OnEvsaVelMicStateChgMessage(int userId, boolean bOpenMic) {
      }

      @Override
      public void OnEvsaVelCameraStateChgMessage(int userId, int state) {
      }

      @Override
      public void OnEvsaVelChatModeChgMessage(int userId, boolean bPublic) {
      }

      @Override
      public void OnEvsaVelActiveStateChgMessage(int dwUserId, int bActive) {
      }
    };

    /*
     * 消息事件回调函数
     * */
    mEvsaVelTextMsgEvent = new EvsaVelTextMsgEvent() {
      public void OnEvsaVelTextMessage(int dwFromUserid, int dwToUserid,
                                       boolean bSecret, String lpMsgBuf) {
        // Text messages are dropped while no room is entered.
        if (null != mRoom) {
          mRoom.OnEvsaVelTextMessage(dwFromUserid, dwToUserid, bSecret, lpMsgBuf);
          EvsaVelJournal.debug("===dwFromUserid=" + dwFromUserid
            + "  dwToUserid=" + dwToUserid + "  bSecret=" + bSecret + "  message=" + lpMsgBuf);
        }
      }
    };

    /*
     * 透明通道事件回调接口
     * */
    mEvsaVelTransDataEvent = new EvsaVelTransDataEvent() {

      @Override
      public void OnEvsaVelTransBuffer(int userId, byte[] buf, int len) {
        // The platform type from setPlatform picks the handler; in both branches the last argument
        // is false for this callback.
        if (mPlatformType == PlatformEnum.PlatformType.PLATFORM_ELSE_PINGAN) {
          EvsaVelTransBuffer.getInstance().OnEvsaVelTransBufferForPingan(userId, buf, len, false);
        } else {
          EvsaVelTransBuffer.getInstance().OnEvsaVelTransBuffer(userId, buf, len, false);
        }
        // The log line decodes the buffer with the platform default charset.
        EvsaVelJournal.debug("===dwUserid=" + userId + "  lpBuf=" + new String(buf) + "  dwLen=" + len);
      }

      @Override
      public void OnEvsaVelTransBufferEx(int userId, byte[] buf, int len,
                                         int taskId, int serialNo, int userparam) {
        // Unlike OnEvsaVelTransBuffer, the default branch passes true as the last argument;
        // taskId, serialNo and userparam are not forwarded to either handler.
        if (mPlatformType == PlatformEnum.PlatformType.PLATFORM_ELSE_PINGAN) {
          EvsaVelTransBuffer.getInstance().OnEvsaVelTransBufferForPingan(userId, buf, len, false);
        } else {
          EvsaVelTransBuffer.getInstance().OnEvsaVelTransBuffer(userId, buf, len, true);
        }
      }

      @Override
      public void OnEvsaVelSDKFilterData(byte[] buf, int len) {
      }

      @Override
      public void OnEvsaVelTransFile(int userId, String szFileName,
                                     String tempFilePath, int dwFileLength, int wParam, int lParam,
                                     int dwTaskId) {
      }

    };

    /*
     * 用户属性变化事件回调函数
     * */
    mEvsaVelUserInfoEvent = new EvsaVelUserInfoEvent() {

      @Override
      public void OnEvsaVelUserInfoUpdate(int dwUserId, int dwType) {
      }

      @Override
      public void OnEvsaVelFriendStatus(int dwUserId, int dwStatus) {
      }
    };

    /*
     * 视频事件回调函数
     * */
    mEvsaVelVideoCallEvent = new EvsaVelVideoCallEvent() {

      public void OnEvsaVelVideoCallEvent(int dwEventType, int dwUserId,
                                          int dwErrorCode, int dwFlags, int dwParam, String userStr) {
        // Every video-call event goes to the Android log, then to mVideo only once a video method
        // has assigned it.
        Log.e("VideoCall", "OnEvsaVelVideoCallEvent===dwEventType=" + dwEventType + "  dwUserId=" + dwUserId + "  dwErrorCode=" + dwErrorCode
          + "  dwFlags=" + dwFlags + "  dwParam=" + dwParam);
        if (null != mVideo) {
          mVideo.OnEvsaVelVideoCallEvent(dwEventType, dwUserId, dwErrorCode, dwFlags, dwParam, userStr);
          EvsaVelJournal.debug("===dwEventType=" + dwEventType + "  dwUserId=" + dwUserId + "  dwErrorCode=" + dwErrorCode
            + "  dwFlags=" + dwFlags + "  dwParam=" + dwParam);
        }
      }
    };

    mEvsaVelStreamCallBack = new EvsaVelStreamCallBack() {
      @Override
      public void OnEvsaVelAudioDataCallBack(int iUserId, int iStreamIndex, byte[] pData, int Length, int SampleRate, int Channels, int SampleDists, int AVStreamId) {
      }

      @Override
      public void OnEvsaVelVideoDataCallBack(int iUserId, int iStreamIndex, byte[] pData, int Length, int Width, int Height) {
      }

    };


    // Registration runs after every callback object exists, so none of the twelve handed to the
    // core is null; removeEvent undoes exactly these registrations.
    mEvsaVelCoreSDK.SetBaseEvent(mEvsaVelBaseEvent);
    mEvsaVelCoreSDK.SetCoreSDKEvent(mEvsaVelCoreSDKEvent);
    mEvsaVelCoreSDK.SetDataEncDecEvent(mEvsaVelDataEncDecEvent);
    mEvsaVelCoreSDK.SetObjectEvent(mEvsaVelObjectEvent);
    mEvsaVelCoreSDK.SetPrivateChatEvent(mEvsaVelPrivateChatEvent);
    mEvsaVelCoreSDK.SetRecordSnapShotEvent(mEvsaVelRecordEvent);
    mEvsaVelCoreSDK.SetStateChgEvent(mEvsaVelStateChgEvent);
    mEvsaVelCoreSDK.SetTextMessageEvent(mEvsaVelTextMsgEvent);
    mEvsaVelCoreSDK.SetTransDataEvent(mEvsaVelTransDataEvent);
    mEvsaVelCoreSDK.SetUserInfoEvent(mEvsaVelUserInfoEvent);
    mEvsaVelCoreSDK.SetVideoCallEvent(mEvsaVelVideoCallEvent);
    mEvsaVelCoreSDK.SetMediaCallBackEvent(mEvsaVelStreamCallBack);
  }

  /**
   * Detaches the twelve callback objects created by registerEvent; release calls it after logout
   * and before the core itself is released.
   */
  private void removeEvent() {
    mEvsaVelCoreSDK.removeEvent(mEvsaVelBaseEvent);
    mEvsaVelCoreSDK.removeEvent(mEvsaVelCoreSDKEvent);
    mEvsaVelCoreSDK.removeEvent(mEvsaVelDataEncDecEvent);
    mEvsaVelCoreSDK.removeEvent(mEvsaVelObjectEvent);
    mEvsaVelCoreSDK.removeEvent(mEvsaVelPrivateChatEvent);
    mEvsaVelCoreSDK.removeEvent(mEvsaVelRecordEvent);
    mEvsaVelCoreSDK.removeEvent(mEvsaVelStateChgEvent);
    mEvsaVelCoreSDK.removeEvent(mEvsaVelTextMsgEvent);
    mEvsaVelCoreSDK.removeEvent(mEvsaVelTransDataEvent);
    mEvsaVelCoreSDK.removeEvent(mEvsaVelUserInfoEvent);
    mEvsaVelCoreSDK.removeEvent(mEvsaVelVideoCallEvent);
    mEvsaVelCoreSDK.removeEvent(mEvsaVelStreamCallBack);
    EvsaVelJournal.info("");
  }

  /**
   * Whether to enable the print log setting of AnyChartSDK
   *
   * @param enable
   */
  public static void setLog2Console(boolean enable) {
    // Takes effect only at the next sdkInit, when initLogSystem copies it into the log
    // configuration.
    isLog2Console = enable;
  }


  /**
   * Whether to enable the local storage log of AnyChartSDK
   *
   * @param enable
   */
  public static void setLog2File(boolean enable) {
    // Like setLog2Console, this is read only by the next sdkInit.
    log2File = enable;
  }

  /**
   * Set the log storage location of AnyChartSDK
   *
   * @param path
   * @return
   */
  public static String setLogPath(String path) {
    // Returns its argument unchanged; the next sdkInit appends the log file name to this path.
    logPath = path;
    return path;
  }


  /**
   * Respond to requesting a video conversation, user action
   * @param dwUserId the user ID that requested a video conversation
   */
  public int acceptVideoCall(int dwUserId) {
    EvsaVelJournal.info("userId = " + dwUserId);
    // Assigning mVideo here also lets later video-call callbacks reach the video helper.
    mVideo = EvsaVelVideo.getInstance();
    return mVideo.acceptVideoCall(dwUserId);
  }

  /**
   * Respond to requesting a video conversation, user action
   *
   * @param userId  the user ID that requested a video conversation
   * @param userStr Additional information string associated with the  operation
   * @return
   */
  public int acceptVideoCall(int userId, String userStr) {
    EvsaVelJournal.info("userId = " + userId);
    mVideo = EvsaVelVideo.getInstance();
    return mVideo.acceptVideoCall(userId, userStr);
  }

  /**
   * Add a recording tag
   * @param evsaVelRecordTagOpt
   * @return
   */
  public int addRecordTag(EvsaVelRecordTagOpt evsaVelRecordTagOpt) {
    // Goes straight to the tag singleton, so it does not depend on startRecord having created a
    // recorder.
    return EvsaVelRecordTag.getInstance().addRecordTag(evsaVelRecordTagOpt);
  }

  /**
   * Add recording tags
   *
   * @param evsaVelRecordTagOpt
   * @param evsaVelServiceId
   * @param userId
   * @return
   */
  public int addRecordTags(EvsaVelRecordTagOpt evsaVelRecordTagOpt, boolean evsaVelServiceId, int userId) {
    return EvsaVelRecordTag.getInstance().addRecordTags(evsaVelRecordTagOpt, evsaVelServiceId, userId);
  }

  /**
   * Administrator - Queue - Control
   *
   * @param evsaVelAgentServiceCtrlCode
   *          Service control type
   * @param onServiceCtrl
   *          Result Callback
   */
  public void agentServiceCtrl(EvsaVelQueueOpt.EvsaVelAgentServiceCtrlCode evsaVelAgentServiceCtrlCode, EvsaVelServiceCtrlEvent onServiceCtrl) {
    EvsaVelJournal.info("ctrlCode=" + evsaVelAgentServiceCtrlCode + "，onServiceCtrl=" + onServiceCtrl);
    // Without initQueueOpt the request is only logged as an error and onServiceCtrl is never
    // called; the other queue requests below behave the same way.
    if (null != queue) {
      queue.agentServiceCtrl(evsaVelAgentServiceCtrlCode, onServiceCtrl);
    } else {
      EvsaVelJournal.error("queue=" + queue);
    }
  }

  /**
   * Asynchronous services use -  Initiate business calls asynchronously
   *
   * @param businessName  Business Name
   * @param businessCallBack Post processing after receiving events asynchronously
   */
  public void asyncServiceTransfer(String businessName, BusinessTransferCallBack businessCallBack) {
    // Does nothing, and the callback never runs, until initServiceBusinessTransfer has created the
    // service transfer.
    if (null != mEvsaVelServiceBusinessTransfer) {
      mEvsaVelServiceBusinessTransfer.sendData(businessName, businessCallBack);
    }
  }

  /**
   * Initiate business calls asynchronously
   *
   * @param businessName  Business Name
   * @param businessCallBack Post processing after receiving events asynchronously
   */
  public void asyncTransfer(String businessName, BusinessTransferCallBack businessCallBack) {
    // Broadcasts by default: identical to asyncTransfer(true, businessName, businessCallBack).
    asyncTransfer(true, businessName, businessCallBack);
  }

  /**
   * Initiate business calls asynchronously
   *
   * @param allTransfer        Whether to broadcast
   * @param businessName       Business Name
   * @param businessCallBack Post processing after receiving events asynchronously
   */
  public void asyncTransfer(boolean allTransfer, String businessName, BusinessTransferCallBack businessCallBack) {
    // Storing the singleton in the field is what lets type-100 core events reach it from now on.
    mEvsaVelBusinessTransfer = EvsaVelBusinessTransfer.getInstance();
    mEvsaVelBusinessTransfer.asyncTransfer(allTransfer, businessName, businessCallBack);
  }

  /**
   * Cancel all tasks in the current transaction queue
   */
  public void cancelBusinessRequest() {
    mEvsaVelBusinessTransfer = EvsaVelBusinessTransfer.getInstance();
    mEvsaVelBusinessTransfer.cancelBusinessRequest();
  }

  /**
   * Cancel queuing
   */
  public void cancelQueuing(EvsaVelCancelQueuingEvent onCancelQueuingDone) {
    // Delegates with an empty queue id.
    cancelQueuing("", onCancelQueuingDone);
  }

  /**
   * Cancel queuing
   * @param queueId The target queue ID canceled this time
   */
  public void cancelQueuing(String queueId, EvsaVelCancelQueuingEvent onCancelQueuingDone) {
    EvsaVelJournal.info("onCancelQueuing=" + onCancelQueuingDone);
    if (null != queue) {
      queue.cancelQueuing(queueId, onCancelQueuingDone);
    } else {
      EvsaVelJournal.error("queue=" + queue);
    }
  }


  /**
   ** Disable receiving audio data from remote users
   ** @param dwUserId
   **         Remote User ID
   *
   * @return
   */
  public int cancelRemoteAudioStream(int dwUserId) {
    // release nulls the core, so after release this returns -1 without contacting it.
    if (null == mEvsaVelCoreSDK) {
      EvsaVelJournal.error("mEvsaVelCoreSDK = " + mEvsaVelCoreSDK);
      return -1;
    }

    EvsaVelJournal.info("remoteUserId = " + dwUserId);
    // The second argument 0 stops the stream; getRemoteAudioStream passes 1 to the same call.
    return mEvsaVelCoreSDK.UserSpeakControl(dwUserId, 0);
  }

  /**
   ** Disable receiving audio data from remote users
   ** @param userId   Remote User ID
   ** @param streamindex Incoming stream number
   * @return
   */
  public int cancelRemoteAudioStreamEx(int userId, int streamindex) {
    if (null == mEvsaVelCoreSDK) {
      EvsaVelJournal.error("mEvsaVelCoreSDK = " + mEvsaVelCoreSDK);
      return -1;
    }

    EvsaVelJournal.info("remoteUserId = " + userId);
    // Per-stream form of cancelRemoteAudioStream, passing 0 and an empty string for the two
    // trailing arguments.
    return mEvsaVelCoreSDK.UserSpeakControlEx(userId, 0, streamindex, 0, "");
  }


  /**
   ** Stop video connection request
   **
   ** @param remoteUserId               object video is connected
   ** @param TAC_BIND_VIDEO_STREAM_UID  video index
   */
  public void cancelRemoteVideoStream(int remoteUserId, int TAC_BIND_VIDEO_STREAM_UID) {
    EvsaVelJournal.info(",remoteUserId = " + remoteUserId + ",index = " + TAC_BIND_VIDEO_STREAM_UID);

    // Unlike the opening methods, the cancel methods never assign mVideo; if no stream was opened
    // through this instance they only log an error.
    if (mVideo != null) {
      mVideo.cancelRemoteVideoStream(remoteUserId, TAC_BIND_VIDEO_STREAM_UID);
    } else {
      EvsaVelJournal.error("mVideo = " + mVideo);
    }
  }

  /**
   ** Stop video connection request
   *
   * @param bindMode                    video open mode
   * @param remoteUserId
   * @param TAC_BIND_VIDEO_STREAM_UID
   */
  public void cancelRemoteVideoStream(EvsaVelVideo.BindMode bindMode, int remoteUserId, int TAC_BIND_VIDEO_STREAM_UID) {
    EvsaVelJournal.info(",remoteUserId = " + remoteUserId + ",index = " + TAC_BIND_VIDEO_STREAM_UID);
    if (mVideo != null) {
      mVideo.cancelRemoteVideoStream(bindMode, remoteUserId, TAC_BIND_VIDEO_STREAM_UID);
    } else {
      EvsaVelJournal.error("mVideo = " + mVideo);
    }
  }

  public void cancelRemoteVideoStreamEx(int remoteUserId, int streamindex) {
    EvsaVelJournal.info(",remoteUserId = " + remoteUserId + ",streamindex = " + streamindex);

    if (mVideo != null) {
      // The Ex cancel variants add a stream index and pass 0 and an empty string for the two
      // trailing arguments.
      mVideo.cancelRemoteVideoStreamEx(remoteUserId, streamindex, 0, "");
    } else {
      EvsaVelJournal.error("mVideo = " + mVideo);
    }
  }

  public void cancelRemoteVideoStreamEx(EvsaVelVideo.BindMode bindMode, int remoteUserId, int streamindex) {
    EvsaVelJournal.info(",remoteUserId = " + remoteUserId + ",streamindex = " + streamindex);

    if (mVideo != null) {
      mVideo.cancelRemoteVideoStreamEx(bindMode, remoteUserId, streamindex, 0, "");
    } else {
      EvsaVelJournal.error("mVideo = " + mVideo);
    }
  }

  public void cancelRemoteVideoStreamExGL(EvsaVelVideo.BindMode bindMode, int remoteUserId, int streamindex) {
    EvsaVelJournal.info(",remoteUserId = " + remoteUserId + ",streamindex = " + streamindex);

    if (mVideo != null) {
      mVideo.cancelRemoteVideoStreamExGL(bindMode, remoteUserId, streamindex, 0, "");
    } else {
      EvsaVelJournal.error("mVideo = " + mVideo);
    }
  }

  public void cancelRemoteVideoStreamGL(EvsaVelVideo.BindMode bindMode, int remoteUserId, int TAC_BIND_VIDEO_STREAM_UID) {
    EvsaVelJournal.info(",remoteUserId = " + remoteUserId + ",index = " + TAC_BIND_VIDEO_STREAM_UID);
    if (mVideo != null) {
      mVideo.cancelRemoteVideoStreamGL(bindMode, remoteUserId, TAC_BIND_VIDEO_STREAM_UID);
    } else {
      EvsaVelJournal.error("mVideo = " + mVideo);
    }
  }

  /**
   * Cancel or hang up a video conversation
   * @param dwUserId The user ID of the canceled call
   * @return
   */
  public int cancelVideoCall(int dwUserId) {
    EvsaVelJournal.info("userId = " + dwUserId);
    // Assigns mVideo like the other call methods, so it works before any stream has been opened.
    mVideo = EvsaVelVideo.getInstance();
    return mVideo.cancelVideoCall(dwUserId);
  }

  /**
   * Cancel or hang up a video conversation
   * @param dwUserId The user ID of the canceled call
   * @param userStr Additional information string associated with the operation
   * @return
   */
  public int cancelVideoCall(int dwUserId, String userStr) {
    EvsaVelJournal.info("userId = " + dwUserId);
    mVideo = EvsaVelVideo.getInstance();
    return mVideo.cancelVideoCall(dwUserId, userStr);
  }

  /**
   * Maps 1 to the system-wide share and 2 to the in-app share; any other number is logged and
   * nothing is closed.
   */
  public void closeScreenShare(int type, Activity mContext) {
    EvsaVelShareScreenHelper.ScreenShareType shareType;

    switch (type) {
      case 1:
        shareType = EvsaVelShareScreenHelper.ScreenShareType.InSystem;
        break;
      case 2:
        shareType = EvsaVelShareScreenHelper.ScreenShareType.InApp;
        break;
      default:
        EvsaVelCoreSDK.Log("EvsaVel shareType is not correct when close screen share");
        return;
    }

    closeScreenShare(shareType, mContext);
  }

  public void closeScreenShare(Activity mContext) {
    // Always closes the system-wide kind, the same call that closeScreenShare(InSystem, ...)
    // makes.
    EvsaVelShareScreenHelper.getInstance().UserScreenCameraControl(0, mContext);
  }


  /**
   * close screen share open from inner app or system screen share.
   * @param shareType
   * @param mContext
   */
  public void closeScreenShare(EvsaVelShareScreenHelper.ScreenShareType shareType, Activity mContext) {
    if (shareType == EvsaVelShareScreenHelper.ScreenShareType.InSystem) {
      EvsaVelShareScreenHelper.getInstance().UserScreenCameraControl(0, mContext);
    } else if (shareType == EvsaVelShareScreenHelper.ScreenShareType.InApp) {
      EvsaVelShareScreenHelper.getInstance().UserScreenShareInApp(0, mContext);
    } else {
      EvsaVelCoreSDK.Log("EvsaVel shareType is not correct when close screen share");
    }
  }

  public void closeScreenShareAndShot(Activity mContext, boolean mCloseScreenShare, boolean mCloseScreenShot) {
    // The helper is created when the class loads, so this guard matters only if the public static
    // field has been set to null.
    if (null == mScreenShotHelper) {
      EvsaVelJournal.error("mScreenShotHelper = " + mScreenShotHelper);
      return;
    }

    // The activity's class name is passed to option 135 before any mode changes.
    EvsaVelCoreSDK.SetSDKOptionString(135, "UserScreenShare close " + mContext.getClass().getName());
    // Each flag clears only its own mode, and clearing the shot mode also drops its event
    // listener; closeCapture is called even when both flags are false.
    if (mCloseScreenShare) {
      mScreenShotHelper.setScreenShare(false);
    }
    if (mCloseScreenShot) {
      mScreenShotHelper.setScreenShot(false);
      mScreenShotHelper.setScreenShotEvent(null);
    }
    mScreenShotHelper.closeCapture();
  }

  /**
   * End recording
   * @return -2 when no recording has been started
   */
  public int completeRecord() {
    EvsaVelJournal.info("completeRecord");
    // A recorder exists only after startRecord has run on this instance; in that case its own
    // result is returned.
    if (null != recordUtils) {
      return recordUtils.completeRecord();
    } else {
      EvsaVelJournal.error("recordUtils = " + recordUtils);
      return -2;
    }
  }

  /**
   * Complete the tag for a single recording
   * @param id
   * @return
   */
  public int completeRecordTag(int id) {
    return EvsaVelRecordTag.getInstance().completeRecordTag(id);
  }


  /**
   * Complete the tag for a single recording
   *
   * @param id
   * @param evsaVelServiceId
   * @return
   */
  public int completeRecordTags(int id, boolean evsaVelServiceId) {
    return EvsaVelRecordTag.getInstance().completeRecordTags(id, evsaVelServiceId);
  }

  public void completeSegmentRecord(String segmentGuid, String data) {
    // Without a recorder the call is silently ignored, whereas completeRecord returns -2 in the
    // same case.
    if (recordUtils != null) {
      recordUtils.completeSegmentRecord(segmentGuid, data);
    }
  }

  /**
   * Create a download task for files
   *
   * @param savePath                 Full path to save file
   * @param fileId                   file ID
   * @param fileUrl                  file URL
   * @param filemd5                  file md5 value
   * @param fileType                 file type
   * @param taskStatusChangedTimeout Interval for status change after task submission
   * @param TaskStatusChanged        Task Status Changes Events
   * @return
   */
  public EvsaVelTask createFileDownloadTask(String savePath, String fileId, String fileUrl, String filemd5, int fileType, int taskStatusChangedTimeout, EvsaVelTaskStatusChangedEvent TaskStatusChanged) {
    // Every file task factory returns null until initFileOpt has created transfer.
    if (null == transfer) {
      EvsaVelJournal.error("transfer = " + transfer);
      return null;
    }

    EvsaVelJournal.info(
      "savepath = " + savePath +
        ",fileid = " + fileId +
        ",fileurl = " + fileUrl +
        ",filemd5" + filemd5 +
        ",filetype" + fileType +
        ",intervalTime" + taskStatusChangedTimeout +
        ",TaskStatusChanged" + TaskStatusChanged
    );
    return transfer.createFileDownloadTask(savePath, fileId, fileUrl, filemd5, fileType, taskStatusChangedTimeout, TaskStatusChanged);
  }

  /**
   * Create a transfer file task for file distribution
   *
   * @param userId                 user ID
   * @param filePath               file path
   * @param taskStatusChange       task status change interval
   * @param transferTaskStatusDone file transfer status
   * @return
   */
  public EvsaVelTask createFileNewTransferTask(int userId, String filePath, int taskStatusChange, EvsaVelFileTransferEvent transferTaskStatusDone) {
    if (null == transfer) {
      EvsaVelJournal.error("transfer = " + transfer);
      return null;
    }

    EvsaVelJournal.info("userId = " + userId + ",localPath = " + filePath + ",intervalTime = " + taskStatusChange + ",FileTransferDone" + transferTaskStatusDone);
    return transfer.createFileNewTransferTask(userId, filePath, taskStatusChange, transferTaskStatusDone);
  }

  /**
   * Create a transfer file task for file distribution
   * @param userId user Id
   * @param filePath file path
   * @param taskStatusChangedTimeout task status change interval
   * @param transferTaskStatusDone file transfer status
   * @return
   */
  public EvsaVelTask createFileTransferTask(int userId, String filePath, int taskStatusChangedTimeout, EvsaVelFileTransferEvent transferTaskStatusDone) {
    if (null == transfer) {
      EvsaVelJournal.error("transfer = " + transfer);
      return null;
    }

    EvsaVelJournal.info("userId = " + userId + ",localPath = " + filePath + ",intervalTime = " + taskStatusChangedTimeout + ",FileTransferDone" + transferTaskStatusDone);
    return transfer.createFileTransferTask(userId, filePath, taskStatusChangedTimeout, transferTaskStatusDone);
  }

  /**
   * Upload a file task
   *
   * @param fileUploadOpt            file upload parameter settings
   * @param upLoadStatusChangedEvent file status change callback
   * @return
   */
  public EvsaVelTask createFileUploadTask(EvsaVelFileUploadOpt fileUploadOpt, EvsaVelFileUploadEvent upLoadStatusChangedEvent) {
    if (null == transfer) {
      EvsaVelJournal.error("transfer = " + transfer);
      return null;
    }
    // fileUploadOpt is read for the log line before delegating, so it must not be null.
    EvsaVelJournal.info("localPath = " + fileUploadOpt.getLocalPath() + ",FileUploadDone = " + upLoadStatusChangedEvent);
    return transfer.createFileUploadTask(fileUploadOpt, upLoadStatusChangedEvent);
  }

  /**
   * Upload file task
   *
   * @param evsaVelFileLocalPath Local file path (full path including file name)
   * @param evsaVelServiceId
   * @param upLoadStatusChangedEvent File upload results
   * @return
   */
  public EvsaVelTask createFileUploadTask(String evsaVelFileLocalPath, int evsaVelServiceId, EvsaVelFileUploadEvent upLoadStatusChangedEvent) {
    if (null == transfer) {
      EvsaVelJournal.error("transfer = " + transfer);
      return null;
    }

    EvsaVelJournal.info("localPath = " + evsaVelFileLocalPath + ",FileUploadDone = " + upLoadStatusChangedEvent);
    // Passes empty strings for the file id and URL, which the five-argument overload takes from
    // the caller.
    return transfer.createFileUploadTask(evsaVelFileLocalPath, evsaVelServiceId, "", "", upLoadStatusChangedEvent);
  }

  /**
   * @param evsaVelFileLocalPath     Local file path (full path including file name)
   * @param evsaVelServiceId
   * @param evsaVelFileId            File ID
   * @param fileUrl                  File URL
   * @param upLoadStatusChangedEvent File upload results
   * @return
   */
  public EvsaVelTask createFileUploadTask(String evsaVelFileLocalPath, int evsaVelServiceId, String evsaVelFileId, String fileUrl, EvsaVelFileUploadEvent upLoadStatusChangedEvent) {
    if (null == transfer) {
      EvsaVelJournal.error("transfer = " + transfer);
      return null;
    }

    EvsaVelJournal.info("localPath = " + evsaVelFileLocalPath + ",FileUploadDone = " + upLoadStatusChangedEvent);
    return transfer.createFileUploadTask(evsaVelFileLocalPath, evsaVelServiceId, evsaVelFileId, fileUrl, upLoadStatusChangedEvent);
  }

  /**
   * @param context
   * @param fileUploadOpt            file upload parameter settings
   * @param upLoadStatusChangedEvent file status change callback
   * @return
   */
  public EvsaVelTask createNewFileUploadTask(Context context, EvsaVelFileUploadOpt fileUploadOpt, EvsaVelFileUploadEvent upLoadStatusChangedEvent) {
    if (null == transfer) {
      EvsaVelJournal.error("transfer = " + transfer);
      return null;
    }
    EvsaVelJournal.info("localPath = " + fileUploadOpt.getLocalPath() + ",FileUploadDone = " + upLoadStatusChangedEvent);
    return transfer.createNewFileUploadTask(context, fileUploadOpt, upLoadStatusChangedEvent);
  }

  /**
   * Create an AI intelligent robot
   *
   * @param evsaVelAIEvent AI event
   * @return
   */
  public EvsaVelAINewRobot createNewRobot(EvsaVelAIEvent evsaVelAIEvent) {
    // Robots belong to the AI singleton rather than to this instance; release does not destroy
    // them, destroyAllRobot does.
    return EvsaVelAI.getInstance().createNewRobot(evsaVelAIEvent);
  }

  /**
   * Create an AI intelligent robot
   *
   * @param evsaVelAIEvent AI event
   * @return
   */
  public EvsaVelAIRobot createRobot(EvsaVelAIEvent evsaVelAIEvent) {
    return EvsaVelAI.getInstance().createRobot(evsaVelAIEvent);
  }

  /**
   * Create an AI intelligent robot
   *
   * @param robotname      AI robot Name
   * @param evsaVelAIEvent AI event
   * @return
   */
  public EvsaVelAIRobot createRobot(String robotname, EvsaVelAIEvent evsaVelAIEvent) {
    return EvsaVelAI.getInstance().createRobot(robotname, evsaVelAIEvent);
  }

  /**
   * Destroy a signature pad
   */
  public void destorySignatureDialog() {
    // Keeping the signature singleton in the field lets release destroy its dialog as well.
    mEvsaVelSignature = EvsaVelSignature.getInstance();
    mEvsaVelSignature.destorySignatureDialog();
  }


  /**
   * Destroy all AI intelligent robots
   */
  public void destroyAllRobot() {
    EvsaVelAI.getInstance().destroyAllRobot();
  }


  /**
   * Destroy an AI intelligent robot
   *
   * @param robotname AI robot Name
   */
  public void destroyRobot(String robotname) {
    EvsaVelAI.getInstance().destroyRobot(robotname);
  }

  /**
   * Enter a staffed area
   *
   * @param areaId Area ID
   * @param enterAreaCallBack Result Callback
   */
  public void enterArea(String areaId, EvsaVelEnterAreaEvent enterAreaCallBack) {
    EvsaVelJournal.info("areaId=" + areaId + "，onenterAreaDone=" + enterAreaCallBack);
    if (null != queue) {
      queue.enterArea(areaId, enterAreaCallBack);
    } else {
      EvsaVelJournal.error("queue=" + queue);
    }
  }

  /**
   * Enter a service queue
   *
   * @param queueId       Queue ID
   * @param enterQueueEvent Result Callback
   */
  public void enterQueue(String queueId, EvsaVelEnterQueueEvent enterQueueEvent) {
    // Delegates with an empty note string.
    enterQueue(queueId, "", enterQueueEvent);
  }


  /**
   * Enter a service queue
   *
   * @param queueId       Queue ID
   * @param userStr    Queue notes
   * @param enterQueueEvent Result Callback
   */
  public void enterQueue(String queueId, String userStr, EvsaVelEnterQueueEvent enterQueueEvent) {
    EvsaVelJournal.info("queueId=" + queueId + "，onEnterQueueEvent=" + enterQueueEvent);
    if (null != queue) {
      queue.enterQueue(queueId, userStr, enterQueueEvent);
    } else {
      EvsaVelJournal.error("queue=" + queue);
    }
  }

  public void enterRoom(String roomId, String roomPWD, EvsaVelCallbackEvent evsaVelCallbackEvent) {
    EvsaVelJournal.info("roomId = " + roomId + ",CallbackEvent = " + evsaVelCallbackEvent);
    // Entering a room assigns mRoom, which lets room callbacks, sendMsg and getRoomUsers work
    // afterwards.
    mRoom = EvsaVelRoom.getInstance();
    mRoom.enterRoom(roomId, roomPWD, evsaVelCallbackEvent);
  }

  public int getAgentCount() {
    // Returns 0 both when no queue is set and when the queue reports zero agents, so callers
    // cannot tell the two apart.
    if (queue != null) {
      return queue.getAgentCount();
    }
    return 0;
  }

  /**
   * Obtain the number of attendants
   *
   * @param areaId Area ID
   * @return
   */
  public JSONObject getAgentCount(String areaId) {
    // Without a queue the result is an empty JSON object rather than null; with one it holds
    // agentCount and idleAgentCount.
    JSONObject result = new JSONObject();
    if (null != queue) {
      result.put("agentCount", queue.getAgentCount());
      result.put("idleAgentCount", queue.getIdleAgentCount());
    }
    return result;
  }

  /**
   * Obtain the number of attendants in the area
   * @param areaId area Id
   * @return
   */
  public String getAgentCountArea(int areaId) {
    if (null != queue) {
      // Returns null when initQueueOpt has not set a queue.
      return queue.getAgentCountArea(areaId);
    }
    return null;
  }

  /**
   * Obtain the status of the attendant
   *
   * @return
   */
  public JSONObject getAgentStatus() {
    if (null != queue) {
      // Returns null when initQueueOpt has not set a queue.
      return queue.getAgentStatus();
    }
    return null;
  }

  /**
   * Get all created AI intelligent robots
   *
   * @return
   */
  public List<EvsaVelAIRobot> getAllRobot() {
    return EvsaVelAI.getInstance().getAllRobot();
  }

  /**
   * getAreaQueueUserCount
   * @param areaId area Id
   * @return
   */
  public int getAreaQueueUserCount(String areaId) {
    // Falls back to 0 without a queue, like the other queue count getters.
    if (null != queue) {
      return queue.getAreaQueueUserCount(areaId);
    }
    return 0;
  }


  /**
   * Obtain the service areas
   *
   * @param onSyncAreasInfoDone Result Callback
   */
  public void getAreas(EvsaVelSyncAreasEvent onSyncAreasInfoDone) {
    EvsaVelJournal.info("");
    if (null != queue) {
      queue.getAreas(onSyncAreasInfoDone);
    } else {
      EvsaVelJournal.error("queue=" + queue);
    }
  }

  /**
   * Get Audio Options
   *
   * @return
   */
  public EvsaVelAudioOpt getAudioOpt() {
    EvsaVelJournal.info("");
    // Returns whatever setAudioOpt last accepted, or null if it has not been called.
    return audioOpt;
  }


  /**
   * Get the list of cameras returned by the system
   * @param context
   * @return
   */
  public List<EvsaVelCamera> getCameras(Context context) {
    EvsaVelJournal.info("context = " + context);
    // Sensors are initialized with the context before cameras are listed, as every stream-opening
    // method here does.
    mVideo = EvsaVelVideo.getInstance();
    mVideo.initSensor(context);
    return mVideo.getCameras();
  }

  /**
   * Get the number of free seats
   * @return
   */
  public int getIdleAgentCount() {
    if (queue != null) {
      return queue.getIdleAgentCount();
    }
    return 0;
  }

  /**
   * Get microphone sensitivity
   *
   * @return
   */
  public String getMicSensitivity() {
    // Builds a getoption request naming the local audio pipe, the audiotoolbox plugin and the
    // option name, and returns the core's reply string unchanged.
    JSONObject params = new JSONObject();
    params.put("command", "getoption");
    params.put("pipename", "localaudio");
    params.put("pluginname", "audiotoolbox");
    params.put("optionname", "nmmicsensitivity");
    // Reads the value through a "getoption" command on a fresh core lookup, not through
    // mEvsaVelCoreSDK, so it does not check for release.
    return EvsaVelCoreSDK.getInstance(null).SDKControl(21, params.toString());
  }

  /**
   * @return
   */
  public List<EvsaVelMicrophone> getMicrophones() {
    EvsaVelJournal.info("");
    return EvsaVelMicrophone.getMicrophones();
  }

  /**
   *
   * @param context
   * @return
   */
  public List<EvsaVelMicrophone> getMicrophones(Context context) {
    EvsaVelJournal.info("");
    return EvsaVelMicrophone.getMicrophones(context);
  }


  /**
   * Obtain detailed network information of a user
   *
   * @param iUserId of evsaVel
   */
  public String getNetWorkDetailInfoWithUserId(int iUserId) {
    if (null == mEvsaVelCoreSDK) {
      EvsaVelJournal.error("mEvsaVelCoreSDK = " + mEvsaVelCoreSDK);
      return null;
    }
    // Returns the core's string for this user under query 24, or null after release.
    return mEvsaVelCoreSDK.QueryUserStateString(iUserId, 24);
  }

  /**
   * Get network status
   *
   * @param iUserId of evsaVel
   * @return
   */
  public JSONObject getNetWorkStatusWithUserId(int iUserId) {
    if (null == mEvsaVelCoreSDK) {
      EvsaVelJournal.error("mEvsaVelCoreSDK = " + mEvsaVelCoreSDK);
      return null;
    }
    // The upward rate is read for user id -1 and the downward rate for iUserId, each divided by
    // 1000 and stored as a string: a raw 256000 becomes "256.0". state is also read for user id
    // -1.
    float upload_speed = (float) mEvsaVelCoreSDK.QueryUserStateInt(-1, 9) / 1000.f;
    float download_speed = (float) mEvsaVelCoreSDK.QueryUserStateInt(iUserId, 9) / 1000.f;
    int state = mEvsaVelCoreSDK.QueryUserStateInt(-1, 12);
    JSONObject result = new JSONObject();
    result.put("bitRateUp", String.valueOf(upload_speed));
    result.put("bitRateDown", String.valueOf(download_speed));
    result.put("state", state);
    return result;
  }

  /**
   * Get network status
   *
   * @param iUserId of evsaVel
   * @return
   */
  public int getNetworkStatusByUserId(int iUserId) {
    if (null == mEvsaVelCoreSDK) {
      EvsaVelJournal.error("mEvsaVelCoreSDK = " + mEvsaVelCoreSDK);
      return -1;
    }
    // Returns -1 after release; otherwise the raw value of the same query that fills the state
    // field of getNetWorkStatusWithUserId, but for iUserId.
    return mEvsaVelCoreSDK.QueryUserStateInt(iUserId, 12);
  }

  /**
   * Fetch Task ID
   *
   * @return
   */
  public String getNewTaskId() {
    // A static core call, so it does not go through mEvsaVelCoreSDK or its null check.
    return EvsaVelCoreSDK.GetSDKOptionString(29);
  }


/**
   * Obtain noise information
   *
   * @return
   */
  public String getNoiseVolume() {
    JSONObject params = new JSONObject();
    params.put("command", "getoption");
    params.put("pipename", "localaudio");
    params.put("pluginname", "audiotoolbox");
    params.put("optionname", "noisevolume");
    // Same getoption request as getMicSensitivity, with optionname noisevolume.
    return EvsaVelCoreSDK.getInstance(null).SDKControl(21, params.toString());
  }


  /**
   * @return Return platform type
   */
  public PlatformEnum.PlatformType getPlatform() {
    return mPlatformType;
  }


  /**
   * Obtain the queue length
   *
   * @param queueId Queue ID
   * @return
   */
  public int getQueueLength(String queueId) {
    // The queue getters fall back to 0 without a queue, which cannot be told apart from a real
    // zero.
    if (queue != null) {
      return queue.getQueueLength(queueId);
    }
    return 0;
  }

  /**
   * Get current position
   * @param queueId  Queue Id
   * @return
   */
  public int getQueuePos(String queueId) {
    if (queue != null) {
      return queue.getQueuePos(queueId);
    }
    return 0;
  }

  /**
   * Obtain queue wait time
   *
   * @param queueId Queue ID
   * @return
   */
  public int getQueueTime(String queueId) {
    if (queue != null) {
      return queue.getQueueTime(queueId);
    }
    return 0;
  }

  public String getRecordTagData() {
    return EvsaVelRecordTag.getInstance().getRecordTagData();
  }

  /**
          * Obtain remote audio
          *
          * @param dwUserId
          */
  public int getRemoteAudioStream(int dwUserId) {
    if (null == mEvsaVelCoreSDK) {
      EvsaVelJournal.error("mEvsaVelCoreSDK = " + mEvsaVelCoreSDK);
      return -1;
    }
    EvsaVelJournal.info("remoteUserId=" + dwUserId);
    // Returns -1 after release without contacting the core.
    return mEvsaVelCoreSDK.UserSpeakControl(dwUserId, 1);
  }

  /**
          * Obtain remote audio
          * @param remoteUserId
          * @param streamindex
          */
  public int getRemoteAudioStreamEx(int remoteUserId, int streamindex) {
    if (null == mEvsaVelCoreSDK) {
      EvsaVelJournal.error("mEvsaVelCoreSDK = " + mEvsaVelCoreSDK);
      return -1;
    }
    EvsaVelJournal.info("remoteUserId=" + remoteUserId);
    return mEvsaVelCoreSDK.UserSpeakControlEx(remoteUserId, 1, streamindex, 0, "");
  }


  /**
   * Connect and view camera information from remote users
   * @param context
   * @param remoteUserId
   * @param remoteLayout
   * @param reset
   * @return
   */
  public int getRemoteVideoStream(Context context, int remoteUserId, ViewGroup remoteLayout, boolean reset) {
    EvsaVelJournal.info("context = " + context + ",remoteUserId = " + remoteUserId + ",remoteLayout = " + remoteLayout);
    // Assigns mVideo, so video-call callbacks reach it from now on, and initializes sensors before
    // binding the remote view.
    mVideo = EvsaVelVideo.getInstance();
    mVideo.initSensor(context);
    return mVideo.getRemoteVideoStream(remoteUserId, remoteLayout, reset);
  }

  /**
   * Connect and view camera information from remote users
   *
   * @param bindMode     video open mode
   * @param context
   * @param remoteUserId
   * @param remoteLayout
   * @param reset
   * @return
   */
  public int getRemoteVideoStream(EvsaVelVideo.BindMode bindMode, Context context, int remoteUserId, ViewGroup remoteLayout, boolean reset) {
    EvsaVelJournal.info("context = " + context + ",remoteUserId = " + remoteUserId + ",remoteLayout = " + remoteLayout);
    mVideo = EvsaVelVideo.getInstance();
    mVideo.initSensor(context);
    return mVideo.getRemoteVideoStream(bindMode, remoteUserId, remoteLayout, reset);
  }

  public int getRemoteVideoStreamEx(Context context, int remoteUserId, int streamIndex, ViewGroup remoteLayout, boolean reset) {
    EvsaVelJournal.info("context = " + context + ",remoteUserId = " + remoteUserId + ",remoteLayout = " + remoteLayout);
    mVideo = EvsaVelVideo.getInstance();
    mVideo.initSensor(context);
    // The Ex variants add a stream index and pass 0 and an empty string for the two trailing
    // arguments.
    return mVideo.getRemoteVideoStreamEx(remoteUserId, streamIndex, 0, "", remoteLayout, reset);
  }

  public int getRemoteVideoStreamEx(EvsaVelVideo.BindMode bindMode, Context context, int remoteUserId, int streamIndex, ViewGroup remoteLayout, boolean reset) {
    EvsaVelJournal.info("context = " + context + ",remoteUserId = " + remoteUserId + ",remoteLayout = " + remoteLayout);
    mVideo = EvsaVelVideo.getInstance();
    mVideo.initSensor(context);
    return mVideo.getRemoteVideoStreamEx(bindMode, remoteUserId, streamIndex, 0, "", remoteLayout, reset);
  }

  public int getRemoteVideoStreamExGL(EvsaVelVideo.BindMode bindMode, Context context, int remoteUserId, int streamIndex, ViewGroup remoteLayout, boolean reset) {
    EvsaVelJournal.info("context = " + context + ",remoteUserId = " + remoteUserId + ",remoteLayout = " + remoteLayout);
    mVideo = EvsaVelVideo.getInstance();
    mVideo.initSensor(context);
    return mVideo.getRemoteVideoStreamExGL(bindMode, remoteUserId, streamIndex, 0, "", remoteLayout, reset);
  }

  public int getRemoteVideoStreamGL(EvsaVelVideo.BindMode bindMode, Context context, int remoteUserId, ViewGroup remoteLayout, boolean reset) {
    EvsaVelJournal.info("context = " + context + ",remoteUserId = " + remoteUserId + ",remoteLayout = " + remoteLayout);
    mVideo = EvsaVelVideo.getInstance();
    mVideo.initSensor(context);
    return mVideo.getRemoteVideoStreamGL(bindMode, remoteUserId, remoteLayout, reset);
  }

  /**
   * Restart viewing camera information from remote users
   * @param context
   * @param remoteUserId
   * @param remoteLayout
   * @param reset
   * @return
   */
  public int getRemoteVideoStreamRestart(Context context, int remoteUserId, ViewGroup remoteLayout, boolean reset) {
    EvsaVelJournal.info("context = " + context + ",remoteUserId = " + remoteUserId + ",remoteLayout = " + remoteLayout);
    mVideo = EvsaVelVideo.getInstance();
    mVideo.initSensor(context);
    // Makes the same calls, with the same arguments, as getRemoteVideoStream.
    return mVideo.getRemoteVideoStream(remoteUserId, remoteLayout, reset);
  }

  public int getRemoteVideoStreamRestartEx(Context context, int remoteUserId, int streamIndex, ViewGroup remoteLayout, boolean reset) {
    EvsaVelJournal.info("context = " + context + ",remoteUserId = " + remoteUserId + ",remoteLayout = " + remoteLayout);
    mVideo = EvsaVelVideo.getInstance();
    mVideo.initSensor(context);
    return mVideo.getRemoteVideoStreamEx(remoteUserId, streamIndex, 0, "", remoteLayout, reset);
  }


  public int getRemoteVideoStreamRestartEx(EvsaVelVideo.BindMode bindMode, Context context, int remoteUserId, int streamIndex, ViewGroup remoteLayout, boolean reset) {
    EvsaVelJournal.info("context = " + context + ",remoteUserId = " + remoteUserId + ",remoteLayout = " + remoteLayout);
    mVideo = EvsaVelVideo.getInstance();
    mVideo.initSensor(context);
    return mVideo.getRemoteVideoStreamEx(bindMode, remoteUserId, streamIndex, 0, "", remoteLayout, reset);
  }

  public int getRemoteVideoStreamRestartExGL(EvsaVelVideo.BindMode bindMode, Context context, int remoteUserId, int streamIndex, ViewGroup remoteLayout, boolean reset) {
    EvsaVelJournal.info("context = " + context + ",remoteUserId = " + remoteUserId + ",remoteLayout = " + remoteLayout);
    mVideo = EvsaVelVideo.getInstance();
    mVideo.initSensor(context);
    return mVideo.getRemoteVideoStreamExGL(bindMode, remoteUserId, streamIndex, 0, "", remoteLayout, reset);
  }

  public int getRemoteVideoStreamRestartGL(EvsaVelVideo.BindMode bindMode, Context context, int remoteUserId, ViewGroup remoteLayout, boolean reset) {
    EvsaVelJournal.info("context = " + context + ",remoteUserId = " + remoteUserId + ",remoteLayout = " + remoteLayout);
    mVideo = EvsaVelVideo.getInstance();
    mVideo.initSensor(context);
    return mVideo.getRemoteVideoStreamGL(bindMode, remoteUserId, remoteLayout, reset);
  }


  /**
   * Obtain the users in the current room
   *
   * @return
   */
  public List<Integer> getRoomUsers() {
    EvsaVelJournal.info("");
    // Returns null, not an empty list, when no room has been entered; otherwise the room helper
    // receives myUserid along with the request.
    List<Integer> users = null;
    if (null != mRoom) {
      users = mRoom.getRoomUsers(myUserid);
    } else {
      EvsaVelJournal.error("mRoom = " + mRoom + ",desc = Not into the room!");
    }
    return users;
  }

  public JSONObject getUserInfo(int userId) {
    if (null == mEvsaVelCoreSDK) {
      EvsaVelJournal.error("mEvsaVelCoreSDK = " + mEvsaVelCoreSDK);
      return null;
    }

    EvsaVelJournal.info("userId = " + userId);
    JSONObject json = new JSONObject();
    // The first lookup of an id asks the core and caches the name; later lookups return the cached
    // value without the core, so user 3 fetched as "A" stays "A" even if the core later reports
    // another name.
    if (name.containsKey(userId)) {
      json.put("userName", name.get(userId));
    } else {
      json.put("userName", mEvsaVelCoreSDK.GetUserName(userId));
      name.put(userId, json.getString("userName"));
    }
    return json;
  }

  /**
   * Get user IP
   * @param userId
   * @return
   */
  public String getUserIpAddress(int userId) {
    if (null == mEvsaVelCoreSDK) {
      EvsaVelJournal.error("mEvsaVelCoreSDK = " + mEvsaVelCoreSDK);
      return null;
    }

    return mEvsaVelCoreSDK.GetUserIPAddr(userId);
  }

  public String getUserName(int userId) {
    if (null == mEvsaVelCoreSDK) {
      EvsaVelJournal.error("mEvsaVelCoreSDK = " + mEvsaVelCoreSDK);
      return null;
    }

    EvsaVelJournal.info("userId = " + userId);
    // Unlike getUserInfo, this always asks the core and neither reads nor fills the name cache.
    return mEvsaVelCoreSDK.GetUserName(userId);
  }

  /**
   * Get SDK version information
   *
   * @return
   */
  public String getVersionInfo() {
    if (null == mEvsaVelCoreSDK) {
      EvsaVelJournal.error("mEvsaVelCoreSDK = " + mEvsaVelCoreSDK);
      return null;
    }
    EvsaVelJournal.info("");
    // Example: main version 9, sub version 5 and build string B give " V9.5  Build time: B", with
    // a leading space and two spaces before Build.
    int mainV = mEvsaVelCoreSDK.GetSDKMainVersion();
    int subV = mEvsaVelCoreSDK.GetSDKSubVersion();
    String buildTime = mEvsaVelCoreSDK.GetSDKBuildTime();
    return " V" + mainV + "." + subV + "  Build time: " + buildTime;
  }

  /**
   * Get video parameter settings
   *
   * @return
   */
  public EvsaVelVideoOpt getVideoOpt() {
    EvsaVelJournal.info("");
    // Read from the video singleton, not from mVideo, so no stream needs to be open.
    return EvsaVelVideo.getInstance().getVideoOpt();
  }

  /**
   * Get the virtual video stream of a remote user
   * @param context
   * @param remoteUserId
   * @param remoteLayout
   * @param reset
   * @return
   */
  public int getVirtualRemoteVideoStream(Context context, int remoteUserId, ViewGroup remoteLayout, boolean reset) {
    EvsaVelJournal.info("context = " + context + ",remoteUserId = " + remoteUserId + ",remoteLayout = " + remoteLayout);
    mVideo = EvsaVelVideo.getInstance();
    mVideo.initSensor(context);
    return mVideo.getVirtualRemoteVideoStream(remoteUserId, remoteLayout, reset);
  }

  /**
   * Terminate a video session
   *
   * @param dwUserId the user ID of the terminated call
   * @return
   */
  public int hungupVideoCall(int dwUserId) {
    EvsaVelJournal.info("userId = " + dwUserId);

    mVideo = EvsaVelVideo.getInstance();
    return mVideo.hungupVideoCall(dwUserId);
  }

  /**
   * Terminate a video session
   *
   * @param dwUserId the user ID of the terminated call
   * @param userStr   Additional information string associated with the operation
   * @return
   */
  public int hungupVideoCall(int dwUserId, String userStr) {
    EvsaVelJournal.info("userId = " + dwUserId);

    mVideo = EvsaVelVideo.getInstance();
    return mVideo.hungupVideoCall(dwUserId, userStr);
  }

  /**
   * Initialize file transfer parameters
   *
   * @param fileOpt File transfer options
   */
  public void initFileOpt(EvsaVelFileOpt fileOpt) {
    // A null option is rejected; a non-null one creates transfer only the first time, so later
    // options are ignored while transfer exists.
    if (null == fileOpt) {
      EvsaVelJournal.error("fileOpt = " + fileOpt);
      return;
    }
    EvsaVelJournal.info("fileOpt = " + fileOpt);
    if (null == transfer) {
      transfer = new EvsaVelTransfer(fileOpt);
    }
  }

  /**
   * Initialize queue service parameters
   *
   * @param queueOpt Queue service parameter settings
   */
  public void initQueueOpt(EvsaVelQueueOpt queueOpt) {
    if (null == queueOpt) {
      EvsaVelJournal.error("queueOpt = " + queueOpt);
      return;
    }
    EvsaVelJournal.info(queueOpt.toStrQueueOpt());
    // Passes myUserid, which is 0 until the login callback arrives, so this belongs after login;
    // each call replaces queue with the singleton's result.
    queue = EvsaVelQueue.getInstance().initQueueOpt(queueOpt, myUserid);
  }

  /**
   * Set recording options
   *
   * @param recordOpt Recording Options Settings
   */
  public void initRecordOpt(EvsaVelRecordOpt recordOpt) {
    if (null == recordOpt) {
      EvsaVelJournal.error("recordOpt = " + recordOpt);
      return;
    }

    EvsaVelJournal.info("recordOpt = " + recordOpt);
    this.recordOpt = recordOpt;
  }

  /**
   * Set SDK options
   *
   * @param sdkOpt
   */
  public void initSDKOption(EvsaVelSDKOption sdkOpt) {
    if (null == sdkOpt) {
      EvsaVelJournal.error("sdkOpt = " + sdkOpt);
      return;
    }

    EvsaVelJournal.info("sdkOpt = " + sdkOpt);
    this.sdkOpt = sdkOpt;
  }


  /**
   * Initialize Service Business Transfer
   */
  public void initServiceBusinessTransfer(long businessTimeout) {
    // Only the first call creates the service transfer, with that timeout; later calls change
    // nothing, and setServiceBusinessTransferTimeout adjusts it afterwards.
    if (mEvsaVelServiceBusinessTransfer == null) {
      mEvsaVelServiceBusinessTransfer = EvsaVelServiceBusinessTransfer.getInstance(businessTimeout);
    }
  }

  /**
   * Insert a file into the recording in progress
   *
   * @param recordIndex
   * @param streamIndex
   * @param fileName
   * @return -2 when no recording has been started
   */
  public int insertFileDuringRecord(int recordIndex, int streamIndex, String fileName) {
    EvsaVelJournal.info("insertFileDuringRecord：recordindex = " + recordIndex + ",streamindex = " + streamIndex + ",fileName = " + fileName);
    if (null != recordUtils) {
      return recordUtils.insertFileDuringRecord(recordIndex, streamIndex, fileName);
    }
    EvsaVelJournal.error("recordUtils = " + recordUtils);
    return -2;
  }

  public boolean isTagFlag() {
    return tagFlag;
  }

  /**
          * Exit the current staffed area
          *
          * @param onLeaveAreaDone Result Callback
          */
  public void leaveArea(EvsaVelLeaveAreaEvent onLeaveAreaDone) {
    EvsaVelJournal.info("onLeaveAreaDone=" + onLeaveAreaDone);
    if (null != queue) {
      queue.leaveArea(onLeaveAreaDone);
    } else {
      EvsaVelJournal.error("queue=" + queue);
    }
  }

  /**
   * Log out from the current room
   */
  public void leaveRoom() {
    EvsaVelJournal.info("");
    // Nulling mRoom stops room callbacks, and a second leaveRoom only logs an error.
    if (null != mRoom) {
      mRoom.leaveRoom();
      mRoom = null;
    } else {
      EvsaVelJournal.error("mRoom = " + mRoom + ",desc = Not into the room!");
    }
  }

  public boolean onActivityResult(int RequestCode, int resultCode, Intent data) {
    if (null == mScreenShotHelper) {
      EvsaVelJournal.error("mEvsaVelCoreSDK = " + mScreenShotHelper);
      return false;
    }
    // Activity results go to the static screen-shot helper; false is returned only when it is
    // missing.
    return mScreenShotHelper.onActivityResult(RequestCode, resultCode, data);
  }

  public boolean onRequestResult(int RequestCode, int resultCode, Intent data) {
    // Permission results for the share helper are handled by that singleton, separately from
    // onActivityResult.
    return EvsaVelShareScreenHelper.getInstance().onRequestResult(RequestCode, resultCode, data);
  }

  /**
   * Maps 1 to the system-wide share with json unchanged, and 2 to the in-app share after making
   * sure json has a width key. Example: null or empty json becomes an object with width 0; height
   * 720 alone gains width 0; an existing width is kept. Other numbers are logged and ignored.
   */
  public void openScreenShare(int shareType, String json, Activity mContext) {
    if (shareType == 1) {
      openScreenShare(EvsaVelShareScreenHelper.ScreenShareType.InSystem, json, mContext);
    } else if (shareType == 2) {
      JSONObject jsonObj = null;

      if (!TextUtils.isEmpty(json)) {
        // A non-empty string that is not valid JSON makes this constructor throw.
        jsonObj = new JSONObject(json);
        if (!jsonObj.has("width")) {
          jsonObj.put("width", 0);
        }
      }
      if (jsonObj == null) {
        jsonObj = new JSONObject();
        jsonObj.put("width", 0);
      }
      json = jsonObj.toString();

      openScreenShare(EvsaVelShareScreenHelper.ScreenShareType.InApp, json, mContext);
    } else {
      EvsaVelCoreSDK.Log("EvsaVel shareType is not correct when open screen share");
    }
  }

  /**
   * Open screen share from inner app or system screen record.
   *
   * @param shareType
   * @param json       screen share settings
   * @param mContext
   */
  public void openScreenShare(EvsaVelShareScreenHelper.ScreenShareType shareType, String json, Activity mContext) {
    if (shareType == EvsaVelShareScreenHelper.ScreenShareType.InSystem) {
      openScreenShare(json, mContext);
    } else if (shareType == EvsaVelShareScreenHelper.ScreenShareType.InApp) {
      EvsaVelShareScreenHelper.getInstance().UserScreenShareInApp(1, json, mContext);
    } else {
      EvsaVelCoreSDK.Log("EvsaVel shareType is not correct when open screen share");
    }
  }

  public void openScreenShare(String json, Activity mContext) {
    // First argument 1 opens the share, matching the 0 used by closeScreenShare.
    EvsaVelShareScreenHelper.getInstance().UserScreenCameraControl(1, json, mContext);
  }

  /**
   * Switches on share mode, shot mode or both on the static helper, then initializes it once and
   * opens it only if it is not already running, so a second call while running just changes the
   * modes.
   */
  public void openScreenShareWithShot(Activity mContext, boolean mOpenSrceenShare, String mOpenScreenSetting, boolean mOpenScreenShot, EvsaVelScreenShotEvent mEvsaVelScreenShotEvent) {
    if (null == mScreenShotHelper) {
      EvsaVelJournal.error("mScreenShotHelper = " + mScreenShotHelper);
      return;
    }

    if (mOpenSrceenShare) {
      float mScale = 1;
      int mStreamIndex = 1;
      // Settings are parsed with Android's org.json: streamIndex defaults to 1 and scale to 1.0,
      // and unparsable text keeps both defaults. Example: streamIndex 2 and scale 0.5 give index 2
      // and scale 0.5.
      if (mOpenScreenSetting != null) {
        try {
          org.json.JSONObject mObject = new org.json.JSONObject(mOpenScreenSetting);
          mStreamIndex = mObject.optInt("streamIndex", 1);
          mScale = (float) mObject.optDouble("scale", 1.0);
        } catch (org.json.JSONException e) {
          e.printStackTrace();
        }
      }
      EvsaVelCoreSDK.SetSDKOptionString(135, "UserScreenShare open " + mContext.getClass().getName() + " streamIndex:" + mStreamIndex + " json:" + mOpenScreenSetting + "  ");
      mScreenShotHelper.setStreamIndex(mStreamIndex);
      mScreenShotHelper.setScale(mScale);
      mScreenShotHelper.setScreenShare(true);
    }
    if (mOpenScreenShot) {
      mScreenShotHelper.setScreenShotEvent(mEvsaVelScreenShotEvent);
      // Scale is forced to 1 after the share block, so with both modes on, a share scale of 0.5
      // ends up as 1.
      mScreenShotHelper.setScale(1);
      mScreenShotHelper.setScreenShot(true);
    }
    if (!mScreenShotHelper.isInitial()) {
      mScreenShotHelper.initScreenHelper(mContext);
    }
    if (!mScreenShotHelper.isRunning()) {
      mScreenShotHelper.open();
    }
  }

  /**
   * The control call with code 71 runs while the log string is being built; its reply is only
   * passed to option 135 together with the parameters and is not returned.
   */
  public void recordTags(JSONObject params) {
    String sd = params.toString();
    EvsaVelCoreSDK.SetSDKOptionString(135, "recordTags==>params:" + sd + "=" + EvsaVelCoreSDK.getInstance(null).SDKControl(71, sd));
  }

  /**
   * Adding a listener that is already registered has no effect because the box is a set.
   */
  public void registerDeviceInitEvent(EvsaVelDeviceInitEvent deviceInitEvent) {
    EvsaVelJournal.info("deviceInitEvent = " + deviceInitEvent);
    if (null != mDeviceInitEventBox) {
      mDeviceInitEventBox.add(deviceInitEvent);
    } else {
      EvsaVelJournal.error("mDeviceInitEventBox = " + mDeviceInitEventBox);
    }

  }

  /**
   * register file receiving events
   *
   * @param fileReceived File Received
   */
  public void registerFileReceivedEvent(EvsaVelFileReceivedEvent fileReceived) {
    // Requires initFileOpt first; otherwise only an error is logged and the listener is not kept.
    if (null == transfer) {
      EvsaVelJournal.error("transfer = " + transfer);
      return;
    }
    EvsaVelJournal.info("fileReceived = " + fileReceived);
    transfer.registerFileReceivedEvent(fileReceived);
  }

  public void registerLinkCloseEvent(EvsaVelLinkCloseEvent linkCloseEvent) {
    EvsaVelJournal.info("linkCloseEvent = " + linkCloseEvent);
    if (null != mLinkCloseEventBox) {
      mLinkCloseEventBox.add(linkCloseEvent);
    } else {
      EvsaVelJournal.error("mLinkCloseEventBox = " + mLinkCloseEventBox);
    }

  }

  /**
   * register network monitor event
   *
   * @param networkMonitorEvent
   */
  public void registerNetworkMonitorEvent(EvsaVelNetworkMonitorEvent networkMonitorEvent) {
    EvsaVelJournal.info("networkMonitorEvent = " + networkMonitorEvent);
    if (null != mNetworkMonitorEventBox) {
      mNetworkMonitorEventBox.add(networkMonitorEvent);
    } else {
      EvsaVelJournal.error("mNetworkMonitorEventBox = " + mNetworkMonitorEventBox);
    }

  }

  /**
   * register camera device monitor event
   *
   * @param openCameraEvent
   */
  public void registerOpenCameraEvent(OpenCameraEvent openCameraEvent) {
    mOpenCameraEventBox.add(openCameraEvent);
  }

  /**
   * register plugin engine call back event
   *
   * @param pluginCallBackEvent
   */
  public void registerPluginCallBackEvent(EvsaVelPluginCallBackEvent pluginCallBackEvent) {
    EvsaVelJournal.info("pluginCallBackEvent = " + pluginCallBackEvent);
    if (null != mPluginCallBackEventBox) {
      mPluginCallBackEventBox.add(pluginCallBackEvent);
    } else {
      EvsaVelJournal.error("mPluginCallBackEventBox = " + mPluginCallBackEventBox);
    }
  }

  /**
   * Register for queue changed events
   *
   * @param queueChangedEvent Event
   */
  public void registerQueueChangeEvent(EvsaVelQueueChangeEvent queueChangedEvent) {
    EvsaVelJournal.info("queueChangeEvent = " + queueChangedEvent);
    // Goes to the queue singleton directly, so it works before initQueueOpt has set queue.
    EvsaVelQueue.getInstance().registerQueueChangeEvent(queueChangedEvent);
  }

  public void registerRemoteControlEvent(EvsaVelRemoteControlEvent evsaVelRemoteControlEvent) {
    // Single slot: registering a second handler replaces the first.
    this.evsaVelRemoteControlEvent = evsaVelRemoteControlEvent;
  }

  /**
   * register remote stream load event
   *
   * @param remoteStreamLoadEvent
   */
  public void registerRemoteStreamLoadEvent(EvsaVelRemoteStreamLoadEvent remoteStreamLoadEvent) {
    EvsaVelJournal.info("remoteStreamLoadEven = " + remoteStreamLoadEvent);
    if (null != mEvsaVelRemoteStreamLoadEventBoxes) {
      mEvsaVelRemoteStreamLoadEventBoxes.add(remoteStreamLoadEvent);
    } else {
      EvsaVelJournal.error("mEvsaVelRemoteStreamLoadEventBoxes = " + mEvsaVelRemoteStreamLoadEventBoxes);
    }
  }

  /**
   * Register Room Change Message Listener
   *
   * @param roomChangedEvent Room Event Callback
   */
  public void registerRoomEvent(EvsaVelRoomEvent roomChangedEvent) {
    EvsaVelJournal.info("roomEvent=" + roomChangedEvent);
    // Registers on the room singleton, so it can run before enterRoom.
    EvsaVelRoom.getInstance().registerRoomEvent(roomChangedEvent);
  }

  /**
   * register event of session keep
   *
   * @param evsaVelSessionKeepEvent
   */
  public void registerSessionKeepEvent(EvsaVelSessionKeepEvent evsaVelSessionKeepEvent) {
    EvsaVelJournal.info("sessionKeepEvent = " + evsaVelSessionKeepEvent);
    if (null != mSessionKeepEventBox) {
      mSessionKeepEventBox.add(evsaVelSessionKeepEvent);
    } else {
      EvsaVelJournal.error("mSessionKeepEventBox = " + mSessionKeepEventBox);
    }
  }

  /**
   * Register for buffer receiving events
   *
   * @param evsaVelTransmitBufferEvent Buffer Event Listening
   */
  public void registerTransBufferEvent(EvsaVelReceiveBufferEvent evsaVelTransmitBufferEvent) {
    EvsaVelJournal.info("receiveBuffer = " + evsaVelTransmitBufferEvent);
    // Buffer listeners live in the transparent-buffer singleton, the same object the trans-data
    // callbacks hand incoming buffers to.
    EvsaVelTransBuffer.getInstance().registerTransBufferEvent(evsaVelTransmitBufferEvent);
  }


  /**
   * Register for Video Call Message Listener
   *
   * @param evsaVelVideoCallEvent
   */
  public void registerVideoCallEvent(com.soltetra.evsavel.video.EvsaVelVideoCallEvent evsaVelVideoCallEvent) {
    EvsaVelJournal.info("videoCallEvent=" + evsaVelVideoCallEvent);
    mVideo = EvsaVelVideo.getInstance();
    mVideo.registerVideoCallEvent(evsaVelVideoCallEvent);
  }

  /**
   * REJECT a video session
   *
   * @param dwUserId the user ID that rejected the call
   * @return
   */
  public int rejectVideoCall(int dwUserId) {
    EvsaVelJournal.info("userId = " + dwUserId);
    mVideo = EvsaVelVideo.getInstance();
    return mVideo.rejectVideoCall(dwUserId);
  }

  /**
   * REJECT a video session
   *
   * @param dwUserId the user ID that rejected the call
   * @param userStr   Additional information string associated with the operation
   * @return
   */
  public int rejectVideoCall(int dwUserId, String userStr) {
    EvsaVelJournal.info("userId = " + dwUserId + "  szUserStr= " + userStr);
    mVideo = EvsaVelVideo.getInstance();
    return mVideo.rejectVideoCall(dwUserId, userStr);
  }

  /**
   * Release all resources
   */
  public void release() {

    // Once this finishes main is null, so getInstance builds a new object, which needs sdkInit
    // again before any core callback is registered.
    EvsaVelJournal.info("");
    EvsaVelCoreSDK.SetSDKOptionString(135, "--------------------------- New EvsaVelSDK Release Log ---------------------------");

    if (mEvsaVelCoreSDK != null) {
      // Sensors are destroyed only when the core exposes a sensor helper.
      if (mEvsaVelCoreSDK.mSensorHelper != null) {
        mEvsaVelCoreSDK.mSensorHelper.DestroySensor();
      }
      // Order here: sensors are destroyed, the session is logged out, our callbacks are detached,
      // and only then is the core released. Because mEvsaVelCoreSDK is nulled below, every method
      // guarded by its null check returns -1 or null on this instance afterwards.
      mEvsaVelCoreSDK.Logout();
      removeEvent();
      mEvsaVelCoreSDK.Release();
    } else {
      EvsaVelJournal.error("mEvsaVelCoreSDK = " + mEvsaVelCoreSDK);
    }

    // Cleared even when the core was already gone; queue, transfer, recorder and listener sets
    // stay on this object, which is dropped once main is nulled.
    mLoginState = false;
    mRoom = null;
    mEvsaVelCoreSDK = null;

    if (null != mEvsaVelBusinessTransfer) {
      mEvsaVelBusinessTransfer = null;
    }

    if (null != mEvsaVelServiceBusinessTransfer) {
      // The service transfer is released before the field is cleared; the plain business transfer
      // is only dereferenced.
      mEvsaVelServiceBusinessTransfer.release();
      mEvsaVelServiceBusinessTransfer = null;
    }


    if (null != mEvsaVelSignature) {
      mEvsaVelSignature.destorySignatureDialog();
      mEvsaVelSignature = null;
    }

    // The journal is released last so the teardown steps above are still logged.
    EvsaVelJournal.release();
    main = null;
  }

  public void removeEvsaVelHandleDetachableService() {
    // Clearing the slot makes type-104 core events drop.
    if (evsaVelHandleDetachableService != null) {
      evsaVelHandleDetachableService = null;
    }
  }

  public void removeEvsaVelMeetingEvent() {
    // Clearing the slot makes meetingcmd events drop.
    if (evsaVelMeetingEvent != null) {
      evsaVelMeetingEvent = null;
    }
  }

  public void removeWhiteBoardCoreEvent() {
    // Clearing the slot makes whiteboardcmd events drop.
    if (evsaVelWhiteBoardCoreEvent != null) {
      evsaVelWhiteBoardCoreEvent = null;
    }
  }


  /**
   * Initiate a video conversation
   *
   * @param dwUserId Initiating a user ID for a video conversation
   * @return
   */
  public int requestVideoCall(int dwUserId) {
    EvsaVelJournal.info("userId = " + dwUserId);
    mVideo = EvsaVelVideo.getInstance();
    // Passes an empty user string, the same as requestVideoCall(dwUserId, "").
    return mVideo.requestVideoCall(dwUserId, "");
  }

  /**
   * Initiate a video conversation
   *
   * @param dwUserId Initiating a user ID for a video conversation
   * @param userStr   Additional information string associated with the operation
   * @return
   */
  public int requestVideoCall(int dwUserId, String userStr) {
    EvsaVelJournal.info("userId = " + dwUserId);
    mVideo = EvsaVelVideo.getInstance();
    return mVideo.requestVideoCall(dwUserId, userStr);
  }

  /**
   * Initialize SDK: log system, event callbacks and login
   *
   * @param initOpt
   */
  public EvsaVelSDK sdkInit(EvsaVelInitOpt initOpt) {

    // Order matters: logging is configured from the static settings before anything logs, the
    // options are stored, callbacks are registered with the core, and only then is the login
    // helper created. The static instance is returned.
    initLogSystem();

    // initOpt must not be null; it is read here before being stored.
    EvsaVelJournal.info(initOpt.toStrInitOpt());

    this.initOpt = initOpt;


    mLoginAppid = initOpt.getAppId();
    registerEvent();
    mLogin = new EvsaVelLogin(initOpt);

    return main;

  }


  /**
   * Send message to the specified user
   *
   * @param message      message
   * @param targetUsers Target user list
   */
  public void sendMsg(String message, List<Integer> targetUsers) {
    EvsaVelJournal.info("msg=" + message + " | targetUsers=" + targetUsers);
    if (null != mRoom) {
      mRoom.sendMsg(message, targetUsers);
    } else {
      EvsaVelJournal.error("mRoom = " + mRoom + ",desc = Not into the room!");
    }
  }

  /**
   * Builds strparam as enable followed by key=value pairs joined with colons in the map's
   * iteration order; a null map gives only the enable part. Example: enable 1 with k1 mapped to v1
   * gives enable=1:k1=v1.
   */
  public String setAIBeautyAndMakeup(int enable, Map<String,String> value) {
    JSONObject params = new JSONObject();
    params.put("command", "setoption");
    params.put("pipename", "localvideo");
    params.put("pluginname", "facebeauty");
    StringBuilder sb = new StringBuilder();
    sb.append("enable=").append(enable);
    if (value!=null){
      for (Map.Entry<String, String> item : value.entrySet()) {
        String key = item.getKey();
        String data = item.getValue();
        sb.append(":").append(key).append("=").append(data);
      }
    }
    params.put("strparam", sb.toString());
    return EvsaVelCoreSDK.getInstance(null).SDKControl(21, params.toString());
  }

  public void setAIDenoiseState(int checkState) {
    // Any value other than 1 switches it off, for example 2 writes 0.
    if(checkState==1){
      EvsaVelCoreSDK.SetSDKOptionInt(264, 1);// 开启降噪
    }else{
      EvsaVelCoreSDK.SetSDKOptionInt(264, 0);// 关闭降噪
    }
  }

  /**
   * The same enable value is written twice, once for the tool and once for the body mask. Example:
   * enable 1, mode 2 and interval 500 give
   * enable=1:bodymaskenable=1:bodymaskmode=2:bodymaskreportinterval=500.
   */
  public String setAIMosaic(int enable, int mode, long interval) {
    JSONObject params = new JSONObject();
    params.put("command", "setoption");
    params.put("pipename", "localvideo");
    params.put("pluginname", "videotoolbox");
    params.put("strparam", "enable="+enable+":bodymaskenable="+enable+":bodymaskmode="+mode+":bodymaskreportinterval="+interval);
    return EvsaVelCoreSDK.getInstance(null).SDKControl(21, params.toString());
  }

  public void setEvsaVelHandleDetachableService(EvsaVelHandleDetachableService evsaVelHandleDetachableService) {
    this.evsaVelHandleDetachableService = evsaVelHandleDetachableService;
  }

  public void setEvsaVelMeetingEvent(EvsaVelMeetingEvent evsaVelMeetingEvent) {
    this.evsaVelMeetingEvent = evsaVelMeetingEvent;
  }

  /**
   * Set audio parameters
   *
   * @param audioOpt Audio parameter settings
   */
  public void setAudioOpt(EvsaVelAudioOpt audioOpt) {
    if (null == audioOpt) {
      EvsaVelJournal.error("audioOpt = " + audioOpt);
      return;
    }
    EvsaVelJournal.info("audioOpt = " + audioOpt);
    // The microphone receives the options before they are stored, so getAudioOpt only ever returns
    // non-null options that were passed on.
    EvsaVelMicrophone.getMicrophone().setMicrophoneOpt(audioOpt);
    this.audioOpt = audioOpt;
  }

  public void setBusinessTransferTimeout(int businessTimeout) {
    mEvsaVelBusinessTransfer = EvsaVelBusinessTransfer.getInstance();
    // Also stores the singleton, which turns on type-100 routing like the transfer calls do.
    mEvsaVelBusinessTransfer.setTimeout(businessTimeout);
  }


  public void setMediaPlayByPptStream(EvsaVelMediaPlayer.EvsaVelMediaPlayCoreEvent evsaVelMediaPlayCoreEvent) {
    // Single slot for type-30 core events; passing null stops them.
    this.evsaVelMediaPlayerEvent = evsaVelMediaPlayCoreEvent;
  }

  /**
   * Set microphone sensitivity
   *
   * @param volume
   * @return
   */
  public String setMicSensitivity(int volume) {
    JSONObject params = new JSONObject();
    params.put("command", "setoption");
    params.put("pipename", "localaudio");
    params.put("pluginname", "audiotoolbox");
    // The value is folded into optionname, so 70 gives nmmicsensitivity=70, where the other
    // setoption calls use strparam.
    params.put("optionname", "nmmicsensitivity=" + volume);
    return EvsaVelCoreSDK.getInstance(null).SDKControl(21, params.toString());
  }


  /**
   * set network monitor state, with an interval of 5 seconds
   *
   * @param enable      0/1
   * @return
   */
  public int setNetworkMonitorState(int enable) {
    // Uses a five-second gap.
    return setNetworkMonitorState(enable, 5);
  }


  /**
   * set network monitor state
   *
   * @param enable    0/1
   * @param gapseconds interval time
   * @return
   */
  public int setNetworkMonitorState(int enable, int gapseconds) {
    // Example: enable 1 with gap 10 sends a JSON object holding enable 1 and gapseconds 10; the
    // core's result is returned unchanged.
    JSONObject json = new JSONObject();
    try {
      json.put("enable", enable);
      json.put("gapseconds", gapseconds);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return EvsaVelCoreSDK.SetSDKOptionString(270, json.toString());
  }

  /**
   * Enable or disable noise monitoring
   *
   * @return
   */
  public String setNoiseMonitor(boolean enable) {
    JSONObject params = new JSONObject();
    params.put("command", "setoption");
    params.put("pipename", "localaudio");
    params.put("pluginname", "audiotoolbox");
    // true sends enable=1 and false sends enable=0, with no option name.
    params.put("strparam", enable ? "enable=1" : "enable=0");
    return EvsaVelCoreSDK.getInstance(null).SDKControl(21, params.toString());
  }

  /**
   * Set the platform type
   *
   * @param type
   */
  public void setPlatform(PlatformEnum.PlatformType type) {
    // Affects only how incoming transparent buffers are dispatched in the trans-data callbacks.
    mPlatformType = type;
  }


  public void setServiceBusinessTransferTimeout(int businessTimeout) {
    // Ignored until initServiceBusinessTransfer has created the service transfer.
    if (mEvsaVelServiceBusinessTransfer != null) {
      mEvsaVelServiceBusinessTransfer.setTimeout(businessTimeout);
    }
  }

  /**
   * Set video parameters
   *
   * @param videoOpt Video Parameter Settings
   * @return
   */
  public int setVideoOpt(EvsaVelVideoOpt videoOpt) {
    EvsaVelJournal.info(videoOpt.toStrVideoOpt());
    // Applied through the video singleton, not mVideo, so no stream needs to be open.
    return EvsaVelVideo.getInstance().setVideoOpt(videoOpt);
  }

  /**
   * Enable or disable the remote video toolbox
   *
   * @return
   */
  public String setVideoToolState(int enable) {
    JSONObject params = new JSONObject();
    params.put("command", "setoption");
    params.put("pipename", "remotevideo");
    params.put("pluginname", "videotoolbox");
    // Targets the remote video pipe, whereas setAIMosaic uses the local one.
    params.put("strparam", "enable=" + enable);
    return EvsaVelCoreSDK.getInstance(null).SDKControl(21, params.toString());
  }

  public void setWhiteBoardCoreEvent(EvsaVelWhiteBoardCoreEvent evsaVelWhiteBoardCoreEvent) {
    this.evsaVelWhiteBoardCoreEvent = evsaVelWhiteBoardCoreEvent;
  }

  /**
   * @param context
   * @param savePath              The path where the signature is saved
   * @param Saveway
   * @param status
   * @param signatureLisentener signature listener
   * @return
   */
  public AlertDialog showSignatureDialog(Activity context, String savePath, int Saveway, int status, EvsaVelSignature.SignatureListener signatureLisentener) {
    // Keeping the signature singleton in the field lets release destroy its dialog.
    mEvsaVelSignature = EvsaVelSignature.getInstance();
    return mEvsaVelSignature.showSignatureDialog(context, savePath, Saveway, status, signatureLisentener);
  }


  /**
   * @param context
   * @param savePath              The path where the signature is saved
   * @param signatureLisentener signature listener
   * @return
   */
  public AlertDialog showSignatureDialog(Activity context, String savePath, EvsaVelSignature.SignatureListener signatureLisentener) {
    mEvsaVelSignature = EvsaVelSignature.getInstance();
    return mEvsaVelSignature.showSignatureDialog(context, savePath, signatureLisentener);
  }


  /**
   * start record
   *
   * @param evsaVelRecordOpt    Record Options Settings
   * @param evsaVelRecordEvent record callback
   * @return
   */
  public int startRecord(EvsaVelRecordOpt evsaVelRecordOpt, com.soltetra.evsavel.record.EvsaVelRecordEvent evsaVelRecordEvent) throws JSONException {
    EvsaVelJournal.info("recordOpt = " + evsaVelRecordOpt.toString());
    // This overload leaves any mEvsaVelRecordNotifyEvent stored by an earlier call in place, so
    // type-13 notifications keep going to it.
    recordUtils = new EvsaVelRecord(evsaVelRecordOpt, evsaVelRecordEvent);
    // The record option's tag flag is stored and pushed to the AI module before recording starts.
    tagFlag = evsaVelRecordOpt.isTagFlag();
    EvsaVelAI.getInstance().setTagFlag(tagFlag);
    return recordUtils.startRecord();
  }

  /**
   * @param evsaVelRecordOpt            Record Options Settings
   * @param evsaVelRecordNotifyEvent Record Notification Callback
   * @param evsaVelRecordEvent      record callback
   * @return -2 in local recording mode
   */
  public int startRecord(EvsaVelRecordOpt evsaVelRecordOpt, EvsaVelRecordNotifyEvent evsaVelRecordNotifyEvent, com.soltetra.evsavel.record.EvsaVelRecordEvent evsaVelRecordEvent) throws JSONException {
    EvsaVelJournal.info("recordOpt = " + evsaVelRecordOpt.toString());
    // recordUtils is replaced before the mode check, so in local mode the call returns -2 with a
    // new, unstarted recorder in place, tagFlag unchanged and the notify event untouched; later
    // completeRecord or updateRecord act on that recorder.
    recordUtils = new EvsaVelRecord(evsaVelRecordOpt, evsaVelRecordEvent);
    if (evsaVelRecordOpt.getMode() == EvsaVelRecordOpt.EvsaVelRecordMode.BRAC_RECORD_LOCAL_MODE) {
      return -2;
    } else {
      mEvsaVelRecordNotifyEvent = evsaVelRecordNotifyEvent;
    }
    tagFlag = evsaVelRecordOpt.isTagFlag();
    EvsaVelAI.getInstance().setTagFlag(tagFlag);
    return recordUtils.startRecord();
  }


  /**
   * Tags for initiating a single recording
   *
   * @param evsaVelRecordTagOptName
   * @param evsaVelRecordTagOptValue
   */
  public int startRecordTag(String evsaVelRecordTagOptName, String evsaVelRecordTagOptValue) {
    return EvsaVelRecordTag.getInstance().startRecordTag(evsaVelRecordTagOptName, evsaVelRecordTagOptValue);
  }

  public String startSegmentRecord(String narrateUrl) {
    // Returns null without a recorder.
    if (recordUtils != null) {
      return recordUtils.startSegmentRecord(narrateUrl);
    }
    return null;
  }

  /**
          * Synchronous - Initiate a business call and wait for the result to be returned synchronously
          *
          * @param businessName Business Name
          *
          */
  public String syncTransfer(String businessName) {
    // Broadcasts by default: the same as syncTransfer(true, businessName).
    return syncTransfer(true, businessName);
  }

  /**
   * Synchronous Business Calls
   *
   * @param allTransfer  Whether to broadcast
   * @param businessName Business Name
   * @return Return Param
   */
  public String syncTransfer(boolean allTransfer, String businessName) {
    // Storing the singleton here also enables type-100 routing to it.
    mEvsaVelBusinessTransfer = EvsaVelBusinessTransfer.getInstance();
    return mEvsaVelBusinessTransfer.syncTransfer(allTransfer, businessName);
  }

  /**
   * Take a snapshot
   *
   * @param snapshotOpt          snapshot options
   * @param evsaVelSnapshotEvent for callbacks
   * @return
   */
  public int takeSnapShot(EvsaVelSnapshotOpt snapshotOpt, EvsaVelSnapshotEvent evsaVelSnapshotEvent) {
    EvsaVelJournal.info("snapshotEntity = " + snapshotOpt);
    // A new snapshot helper per call replaces the field, so callbacks for an earlier snapshot
    // still in progress go to the newer helper.
    snapshot = new EvsaVelSnapshot();
    return snapshot.takeSnapShot(snapshotOpt, evsaVelSnapshotEvent);
  }

  /**
   * @param message Message Content
   * @param targetUsers target users
   * @param timeoutSeconds seconds to wait for the peer's echo before reporting failure
   * @param transBufferReceivedEvent Data Transmission Event
   * @return -1 when the buffer transmitter is unavailable
   */
  public int transBuffer(String message, List<Integer> targetUsers, int timeoutSeconds, EvsaVelTransBufferReceivedEvent transBufferReceivedEvent) {
    // The singleton is fetched and checked on every call, with -1 returned if it is unavailable.
    transbuffer = EvsaVelTransBuffer.getInstance();
    if (null == transbuffer) {
      EvsaVelJournal.error("transbuffer = " + transbuffer);
      return -1;
    }
    EvsaVelJournal.info("msg = " + message + ",targetUsers = " + targetUsers);

    return transbuffer.TransBuffer(message, targetUsers, timeoutSeconds, transBufferReceivedEvent);
  }

  public int transBufferEx(String message, List<Integer> targetUsers, int timeoutSeconds, EvsaVelTransBufferReceivedEvent transBufferReceivedEvent) {
    // Same checks as transBuffer, but the message is sent through TransBufferEx.
    transbuffer = EvsaVelTransBuffer.getInstance();
    if (null == transbuffer) {
      EvsaVelJournal.error("transbuffer = " + transbuffer);
      return -1;
    }
    EvsaVelJournal.info("msg = " + message + ",targetUsers = " + targetUsers);

    return transbuffer.TransBufferEx(message, targetUsers, timeoutSeconds, transBufferReceivedEvent);
  }

  /**
   * Removing a listener that was never added leaves the set unchanged.
   */
  public void unregisterDeviceInitEvent(EvsaVelDeviceInitEvent deviceInitEvent) {
    EvsaVelJournal.info("deviceInitEvent = " + deviceInitEvent);
    if (null != mDeviceInitEventBox) {
      mDeviceInitEventBox.remove(deviceInitEvent);
    } else {
      EvsaVelJournal.error("mDeviceInitEventBox = " + mDeviceInitEventBox);
    }
  }

  /**
          *
          * @param fileReceived File Received
          */
  public void unregisterFileReceivedEvent(EvsaVelFileReceivedEvent fileReceived) {
    // Requires initFileOpt first; otherwise only an error is logged.
    if (null == transfer) {
      EvsaVelJournal.error("transfer = " + transfer);
      return;
    }
    EvsaVelJournal.info("fileReceived = " + fileReceived);
    transfer.unRegisterFileReceivedEvent(fileReceived);
  }

  public void unregisterLinkCloseEvent(EvsaVelLinkCloseEvent linkCloseEvent) {
    EvsaVelJournal.info("linkCloseEvent = " + linkCloseEvent);
    if (null != mLinkCloseEventBox) {
      mLinkCloseEventBox.remove(linkCloseEvent);
    } else {
      EvsaVelJournal.error("mLinkCloseEventBox = " + mLinkCloseEventBox);
    }

  }

  /**
   * unregister network monitor event
   *
   * @param networkMonitorEvent
   */
  public void unregisterNetworkMonitorEvent(EvsaVelNetworkMonitorEvent networkMonitorEvent) {
    EvsaVelJournal.info("networkMonitorEvent = " + networkMonitorEvent);
    if (null != mNetworkMonitorEventBox) {
      mNetworkMonitorEventBox.remove(networkMonitorEvent);
    } else {
      EvsaVelJournal.error("mNetworkMonitorEventBox = " + mNetworkMonitorEventBox);
    }

  }

  /**
   * unregister camera device monitor event
   *
   * @param openCameraEvent
   */
  public void unregisterOpenCameraEvent(OpenCameraEvent openCameraEvent) {
    mOpenCameraEventBox.remove(openCameraEvent);
  }

  /**
   * unregister plugin engine call back event
   *
   * @param pluginCallBackEvent
   */
  public void unregisterPluginCallBackEvent(EvsaVelPluginCallBackEvent pluginCallBackEvent) {
    EvsaVelJournal.info("pluginCallBackEvent = " + pluginCallBackEvent);
    if (null != mPluginCallBackEventBox) {
      mPluginCallBackEventBox.remove(pluginCallBackEvent);
    } else {
      EvsaVelJournal.error("mPluginCallBackEventBox = " + mPluginCallBackEventBox);
    }
  }

  /**
   * Unregister queue status change event
   *
   * @param queueChangedEvent Event
   */
  public void unregisterQueueChangeEvent(EvsaVelQueueChangeEvent queueChangedEvent) {
    EvsaVelJournal.info("queueChangeEvent = " + queueChangedEvent);
    // Goes to the queue singleton directly, like registerQueueChangeEvent.
    EvsaVelQueue.getInstance().unregisterQueueChangeEvent(queueChangedEvent);
  }

  public void unregisterRemoteControlEvent() {
    if (evsaVelRemoteControlEvent != null) {
      evsaVelRemoteControlEvent = null;
    }
  }

  /**
   * unregister remote stream load event
   *
   * @param remoteStreamLoadEvent
   */
  public void unregisterRemoteStreamLoadEvent(EvsaVelRemoteStreamLoadEvent remoteStreamLoadEvent) {
    EvsaVelJournal.info("remoteStreamLoadEven = " + remoteStreamLoadEvent);
    if (null != mEvsaVelRemoteStreamLoadEventBoxes) {
      mEvsaVelRemoteStreamLoadEventBoxes.remove(remoteStreamLoadEvent);
    } else {
      EvsaVelJournal.error("mEvsaVelRemoteStreamLoadEventBoxes = " + mEvsaVelRemoteStreamLoadEventBoxes);
    }
  }

  /**
   * Unregister Room Change Message Listener
   *
   * @param roomChangedEvent Room Event Callback
   */
  public void unregisterRoomEvent(EvsaVelRoomEvent roomChangedEvent) {
    EvsaVelJournal.info("roomEvent=" + roomChangedEvent);
    EvsaVelRoom.getInstance().unregisterRoomEvent(roomChangedEvent);
  }

  /**
   * unregister event of session keep
   *
   * @param evsaVelSessionKeepEvent
   */
  public void unregisterSessionKeepEvent(EvsaVelSessionKeepEvent evsaVelSessionKeepEvent) {
    EvsaVelJournal.info("sessionKeepEvent = " + evsaVelSessionKeepEvent);
    if (null != mSessionKeepEventBox) {
      mSessionKeepEventBox.remove(evsaVelSessionKeepEvent);
    } else {
      EvsaVelJournal.error("mSessionKeepEventBox = " + mSessionKeepEventBox);
    }
  }

  /**
   * Unregister buffer receiving events
   *
   * @param evsaVelTransmitBufferEvent Buffer Event Listening
   */
  public void unregisterTransBufferEvent(EvsaVelReceiveBufferEvent evsaVelTransmitBufferEvent) {
    EvsaVelJournal.info("receiveBuffer = " + evsaVelTransmitBufferEvent);
    EvsaVelTransBuffer.getInstance().unRegisterTransBufferEvent(evsaVelTransmitBufferEvent);
  }


  /**
   * Unregister Video Call Message Listener
   *
   * @param evsaVelVideoCallEvent
   */
  public void unregisterVideoCallEvent(com.soltetra.evsavel.video.EvsaVelVideoCallEvent evsaVelVideoCallEvent) {
    EvsaVelJournal.info("videoCallEvent = " + evsaVelVideoCallEvent);
    mVideo = EvsaVelVideo.getInstance();
    mVideo.unregisterVideoCallEvent(evsaVelVideoCallEvent);
  }

  /**
   * Update the recording task in progress
   *
   * @param evsaVelRecordOpt The parameters that need to be modified
   * @return 0 when no recording has been started
   */
  public int updateRecord(EvsaVelRecordOpt evsaVelRecordOpt) {
    // Returns 0 without a recorder, whereas completeRecord returns -2 in the same case.
    if (null != recordUtils) {
      return recordUtils.uploadRecordOpt(evsaVelRecordOpt);
    }
    return 0;
  }

  /**
   * Update the view
   */
  public void updateViewScreenShareInApp(Activity mContext) {
    EvsaVelShareScreenHelper.getInstance().UpdateViewScreenShareInApp(mContext);
  }

  /**
   * Set the virtual background of the local video
   *
   * @param enable
   * @param threads
   * @param blur
   * @param backgroundFile background image file, may be null
   * @return
   */
  public String virtualBackground(int enable, int threads, int blur, String backgroundFile) {
    JSONObject params = new JSONObject();
    params.put("command", "setoption");
    params.put("pipename", "localvideo");
    params.put("pluginname", "virtualbackground");
    // A null file becomes an empty string. Example: enable 1, threads 2, blur 0 and no file give
    // enable=1:threads=2:blur=0:backgroundFile=.
    String file = backgroundFile == null ? "" : backgroundFile;
    params.put("strparam", "enable=" + enable + ":threads=" + threads + ":blur=" + blur + ":backgroundFile=" + file);
    return EvsaVelCoreSDK.getInstance(null).SDKControl(21, params.toString());
  }


}
