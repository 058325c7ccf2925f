/*
 * Runs a recorded video-verification session over the EvsaVel SDK, with this activity registered
 * as every SDK listener. The launching Intent supplies user, room, branch, queue and a slide list.
 * The first SDK core event with status 2 starts a stream recording and plays the slides. Object
 * events walk through the stage field from branch lookup (1) to queue lookup (2) to waiting (3),
 * and an incoming call is accepted automatically, after which the recording layout gains the
 * remote stream and the remote video replaces the slides. Relayed remote messages go to uiHandler
 * for display, and both exit paths here stop recording and cancel the queue before finish.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.evsavel.ralrilio;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import cn.lansatec.libproject.R;

import com.soltetra.evsavel.EvsaVelBaseEvent;
import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.EvsaVelCoreSDKEvent;
import com.soltetra.evsavel.EvsaVelObjectEvent;
import com.soltetra.evsavel.EvsaVelRecordEvent;
import com.soltetra.evsavel.EvsaVelTransDataEvent;
import com.soltetra.evsavel.EvsaVelVideoCallEvent;
import com.soltetra.evsavel.pptcontrol.EvsaVelPlayer;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import app.ralrilio.listeners.QueueDialogClickListener;
import app.ralrilio.listeners.VideoExitClickListener;
import app.ralrilio.listeners.VideoRetryClickListener;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 双录视频认证Activity
 */
@NBSInstrumented
public class RalriLioCertificationActivity extends Activity
        implements EvsaVelRecordEvent, EvsaVelVideoCallEvent, EvsaVelCoreSDKEvent,
        EvsaVelObjectEvent, EvsaVelTransDataEvent, EvsaVelBaseEvent {

    // ==================== 水印配置 ====================
    public static final String WATERMARK_CONFIG =
            "{\"alpha\":50,\"posx\":5,\"posy\":5," +
            "\"overlayimgwidth\":75,\"overlayimgheight\":35,\"imagepath\":\"\"}";

    // ==================== 录像布局 ====================
    // 初始录像布局：仅采集本地流
    public static String RECORD_LAYOUT_JSON =
            "{\"recordlayout\":2,\"watermark\":" + WATERMARK_CONFIG +
            ",\"streamlist\":[{\"userid\":-1,\"streamindex\":0,\"recordindex\":1}]" +
            "}";

    static {
        Objects.toString(Environment.getExternalStorageDirectory());
    }

    // ==================== 通信参数 ====================
    private static final String CMD_Video_Finish = "CMD_Video_Finish";
    /**
     * The first three commands are matched against the "cmd" field of incoming relayed JSON in
     * OnEvsaVelTransBuffer; the record-result command is only sent outward, from
     * OnEvsaVelRecordEvent.
     */
    private static final String CMD_Video_Alert = "messageAlert";
    private static final String CMD_Video_Chat = "messageChat";
    private static final String CMD_Video_Record_Result = "CMD_Video_Record_Result";

    // ==================== 自定义事件消息类型 ====================
    private static final int SYNC_TIME_MSG = 291;
    /**
     * Message codes handled by uiHandler: the time code is posted each second by timerRunnable,
     * chat and alert are posted from OnEvsaVelTransBuffer, and the alert-cancel code is posted
     * with a delay to hide the alert bar.
     */
    private static final int SYNC_CHAT_MSG = 301;
    private static final int SYNC_ALERT_MSG = 302;
    private static final int SYNC_ALERT_CANCEL_MSG = 303;

    // ==================== SDK ====================
    public EvsaVelCoreSDK sdk;

    // ==================== 录像相关 ====================
    public boolean isRecording;
    /**
     * Receives the file name of each recording reported in OnEvsaVelRecordEvent after a finish
     * command.
     */
    public final ArrayList<String> recordList = new ArrayList<>();
    /**
     * Passed to StreamRecordCtrlEx on both start and stop. startRecording adds 4100 when
     * produceType is 0, so 2867 becomes 6967 and the later stop reuses 6967.
     */
    public int recordSessionId = 2867;

    // ==================== 视图 ====================
    public SurfaceView localSurface;     // 本地视频/录制预览
    public SurfaceView remoteSurface;    // 远端视频
    public ViewPager pptPager;             // PPT轮播
    public View remoteWrapper;           // 远端视频容器
    public View alertLayout;             // 顶部告警条
    public View queueView;               // 排队提示布局

    // ==================== 排队对象 ====================
    public int queueObjectId;       // 排队对象ID
    /**
     * Set from the object id of an incoming call (object event 604). It stays 0 before any call,
     * yet onDestroy and onActivityResult still send camera and speak controls with it.
     */
    public int remoteUserId;         // 远端用户ID

    // ==================== 其他 ====================
    public int userId;
    public int roomId;
    /**
     * Raw map from branch object id (Integer) to branch name (String), filled only while stage is
     * 1; the stage-1 completion loop casts both sides back.
     */
    public final HashMap branchNames = new HashMap<>();
    /**
     * 0 means no branch was entered, which cancelQueue checks before sending the leave control.
     */
    public int branchObjectId;
    public Dialog dialog;       // 当前弹窗引用，用于dismiss提前关闭的弹窗
    public EvsaVelPlayer player;
    public int stage = 1;           // 流程阶段: 1=获取分行 2=获取队列 3=等待业务办理
    public String branchName;       // 分行名称
    public String queueName;        // 队列名称
    /**
     * Set by the finish command and cleared by the first successful record callback, so only one
     * result is sent per finish command.
     */
    public boolean recordPending = false;  // 收到结束指令后，待回传录像结果
    public final ArrayList<HashMap<String, String>> pptList = new ArrayList<>(); // PPT列表(图片+时间)
    public int produceType;  // 生产录制开关
    /**
     * Cleared after the first status-2 core event, so recording and slide playback start only once
     * even if status 2 repeats.
     */
    public boolean playPending = true;  // 是否请求播放pptList列表

    // ==================== 队列等待 ====================
    public TextView queueNumberView;
    public TextView timeView;
    /**
     * Counts timer ticks. The handler reads it before incrementing, so the first tick shows 00：00.
     */
    public int elapsedSeconds;


    // ==================== Handler & Runnable ====================
    /** 在UI线程中处理计时、聊天及告警消息 */
    public final Handler uiHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == SYNC_TIME_MSG) {
                // 更新计时器
                int timeSecond = elapsedSeconds++;
                int hour = timeSecond / 3600;
                int minute = (timeSecond / 60) % 60;
                int second = timeSecond % 60;
                // Shows minutes and seconds as mm：ss with a full-width colon and zero padding
                // below 10. Minutes wrap at 60 and the hour value is not shown, so 3725 s displays
                // as 02：05.
                timeView.setText((minute >= 10 ? new StringBuilder("") : new StringBuilder("0")).append(minute) + "："
                        + (second >= 10 ? new StringBuilder("") : new StringBuilder("0")).append(second));

            } else if (msg.what == SYNC_CHAT_MSG) {
                // 显示聊天信息
                Toast.makeText(getApplicationContext(),
                        (String) msg.obj, Toast.LENGTH_LONG).show();
            } else if (msg.what == SYNC_ALERT_MSG) {
                // 显示顶部告警条
                AlertMessage alertMsg = (AlertMessage) msg.obj;
                // An alert with an empty or missing title falls back to the fixed read-aloud
                // prompt.
                String title = TextUtils.isEmpty(alertMsg.title) ? "请保持视频并朗读以下文字" : alertMsg.title;
                ((TextView) findViewById(R.id.alertTitle)).setText(title);
                ((TextView) findViewById(cn.com.ralvilix.YinHeZhangTing.R.id.alertContent)).setText(alertMsg.content);
                alertLayout.setVisibility(View.VISIBLE);
                // 取消之前的计时消息并设置新的定时隐藏
                uiHandler.removeMessages(SYNC_ALERT_CANCEL_MSG);
                // Duration is in seconds. For example, 5 hides the bar after 5000 ms unless a
                // newer alert cancels that hide first. A missing duration reads as 0, which leaves
                // the bar visible until a later alert's hide fires.
                if (alertMsg.duration > 0) {
                    uiHandler.sendEmptyMessageDelayed(SYNC_ALERT_CANCEL_MSG,
                            alertMsg.duration * 1000);
                }
            } else if (msg.what == SYNC_ALERT_CANCEL_MSG) {
                // 隐藏顶部告警条
                alertLayout.setVisibility(View.GONE);
            }
        }
    };

    /** 驱动UI线程中的计时器 */
    public final Runnable timerRunnable = new Runnable() {
        @Override
        public final void run() {
            // Re-posts itself every 1000 ms. Only removeCallbacksAndMessages(null), run when the
            // video call is set up or the activity is destroyed, stops it.
            uiHandler.sendEmptyMessage(SYNC_TIME_MSG);
            uiHandler.postDelayed(timerRunnable, 1000);
        }
    };

    // ==================== 静态内部类 ====================
    public static final class AlertMessage {
        /**
         * Alert payload passed from OnEvsaVelTransBuffer to uiHandler. Duration is in seconds.
         */
        public final String title;
        public final String content;
        public final int duration;
        public AlertMessage(String title, String content, int duration) {
            this.title = title;
            this.content = content;
            this.duration = duration;
        }
    }

    // ==================== Activity 生命周期 ====================

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        // requestWindowFeature must run before setContentView, and the tracing start wraps the
        // whole creation.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Any exception from layout inflation, Intent parsing or SDK set-up is printed only, and
        // the activity stays open with whatever fields were set before the failure.
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            WindowManager wm = getWindowManager();
            wm.getDefaultDisplay().getWidth();
            wm.getDefaultDisplay().getHeight();
            setContentView(cn.com.ralvilix.YinHeZhangTing.R.layout.uex_ralrilio_activity_certification);

            // The order matters. produceType and pptList must exist before recording can start.
            // initViews calls sdk.UserCameraControl and attaches mCameraHelper, which initSdk
            // obtains and configures first.
            readIntentExtras();
            initSdk();
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /** 从Intent中读取参数及PPT列表 */
    public final void readIntentExtras() {
        // A missing extra yields -1. roomId is later sent as-is in the call-accept JSON.
        userId = getIntent().getIntExtra("userId", -1);
        roomId = getIntent().getIntExtra("roomId", -1);
        queueName = getIntent().getStringExtra("queue");
        branchName = getIntent().getStringExtra("branch");

        // pptDetail is expected as {"filepath":..., "details":{"audio_address":...,
        // "pptlist":[{"audio_start","audio_end","ppt_address"},...]}}. Each relative address is
        // appended to filepath, so "/data/ppt/" plus "p1.png" gives "/data/ppt/p1.png".
        String pptDetail = getIntent().getExtras().getString("pptDetail");
        // 0 turns on the session-id offset in startRecording and the record-result report in
        // OnEvsaVelRecordEvent.
        produceType = getIntent().getIntExtra("produceType", 0);  // 默认为0
        try {
            JSONObject pptDetails = new JSONObject(pptDetail);
            String filepath = pptDetails.getString("filepath");
            JSONObject details = pptDetails.getJSONObject("details");
            String audioAddr = filepath + details.getString("audio_address");
            JSONArray pptListArr = details.getJSONArray("pptlist");
            int pptSize = pptListArr.length();
            // Every slide entry carries the same full audio address. If a JSON error occurs
            // partway through, entries already added stay in pptList and the rest are skipped.
            for (int i = 0; i < pptSize; i++) {
                JSONObject pptItem = pptListArr.getJSONObject(i);
                HashMap map = new HashMap();
                map.put("audio_start", pptItem.getString("audio_start"));
                map.put("audio_end", pptItem.getString("audio_end"));
                map.put("ppt_address", filepath + pptItem.getString("ppt_address"));
                map.put("audio_address", audioAddr);
                this.pptList.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 获取SDK实例并注册事件监听 */
    public final void initSdk() {
        // All six listener setters below point at this activity, so every SDK callback in this
        // class arrives through the shared instance obtained here.
        sdk = EvsaVelCoreSDK.getInstance(this);

        // 注册SDK事件监听
        sdk.SetRecordSnapShotEvent(this);
        sdk.SetVideoCallEvent(this);
        sdk.SetCoreSDKEvent(this);
        sdk.SetObjectEvent(this);
        sdk.SetTransDataEvent(this);
        sdk.SetBaseEvent(this);

        // 初始化辅助类
        sdk.mSensorHelper.InitSensor(this);
        EvsaVelCoreSDK.mCameraHelper.SetContext(this);
        EvsaVelCoreSDK.mCameraHelper.SelectVideoCapture(1);

        // 配置SDK选项
        EvsaVelCoreSDK.SetSDKOptionString(12, getExternalFilesDir("record").getAbsolutePath());
        EvsaVelCoreSDK.SetSDKOptionInt(54, 1);
        EvsaVelCoreSDK.SetSDKOptionInt(140, 0);
        EvsaVelCoreSDK.SetSDKOptionInt(144, 2);
        EvsaVelCoreSDK.SetSDKOptionInt(32, 15);
        EvsaVelCoreSDK.SetSDKOptionInt(33, 15);
        EvsaVelCoreSDK.SetSDKOptionInt(38, 320);
        EvsaVelCoreSDK.SetSDKOptionInt(39, 240);
        EvsaVelCoreSDK.SetSDKOptionInt(35, 1);
        EvsaVelCoreSDK.SetSDKOptionInt(98, 1);
    }

    /** 初始化UI视图引用和摄像头 */
    public final void initViews() {
        // SurfaceView初始化
        localSurface = (SurfaceView) findViewById(cn.com.ralvilix.YinHeZhangTing.R.id.uex_ralrilio_sv_REC);
        // The SDK camera helper receives this surface's holder callbacks. User id -1 stands for
        // the local user in the control calls below and in the record layouts.
        localSurface.getHolder().addCallback(EvsaVelCoreSDK.mCameraHelper);

        remoteWrapper = findViewById(cn.com.ralvilix.YinHeZhangTing.R.id.remote_wrapper);
        remoteSurface = (SurfaceView) findViewById(cn.com.ralvilix.YinHeZhangTing.R.id.uex_ralrilio_sv_remote);

        alertLayout = findViewById(cn.com.ralvilix.YinHeZhangTing.R.id.llAlert);

        // 本地视频设置
        localSurface.getHolder().addCallback(EvsaVelCoreSDK.mCameraHelper);
        sdk.UserCameraControl(-1, 1);
        sdk.UserSpeakControl(-1, 1);
        pptPager = (ViewPager) findViewById(cn.com.ralvilix.YinHeZhangTing.R.id.uex_ralrilio_vp_ppt);
    }


    // ==================== GUI事件处理 ====================

    @Override
    public final void OnEvsaVelConnectMessage(boolean bSuccess) {
    }

    /** EvsaVel SDK内部事件回调 */
    @Override
    public final void OnEvsaVelCoreSDKEvent(int eventType, String jsonStr) {
        // Only core event type 10 is handled. Payloads that are not JSON, or that lack a status of
        // 2, are ignored.
        if (eventType == 10) {
            try {
                JSONObject json = new JSONObject(jsonStr);
                if (json.has("status") && 2 == json.getInt("status")) {
                    // 首次收到状态2时开始录制并播放PPT
                    if (playPending) {
                        // 开始录制
                        startRecording();

                        // 播放ppt
                        player = new EvsaVelPlayer(this);
                        // The player pages through pptList in pptPager. When playback finishes, a
                        // non-cancelable yes/no dialog appears 2000 ms later, titled from the
                        // Intent "title" extra or a default. The two buttons are handled by the
                        // listener classes.
                        player.initEvsaVelPlayer(pptPager, pptList, new EvsaVelPlayer.EvsaVelPlayerEvent() {
                            @Override
                            public final void onPlayStatus(int status) {
                                if (status == EvsaVelPlayer.STATUS_FINISHED) {
                                    uiHandler.postDelayed(new Runnable() {
                                        @Override
                                        public final void run() {
                                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                                                    RalriLioCertificationActivity.this, AlertDialog.THEME_HOLO_DARK);
                                            dialogBuilder.setCancelable(false);
                                            String title = getIntent().getStringExtra("title");
                                            if (title == null) {
                                                title = "您是否已认真观看并理解创业板风险揭示视频内容";
                                            }
                                            dialogBuilder.setMessage(title)
                                                    .setPositiveButton("是", new QueueDialogClickListener(RalriLioCertificationActivity.this))
                                                    .setNegativeButton("否", new VideoExitClickListener(RalriLioCertificationActivity.this)).create().show();
                                        }
                                    }, 2000);
                                }
                            }

                            /**
                             * @param index 播放器播放到的索引位置
                             * @param path 播放器播放到的路径
                             */
                            @Override
                            public final void onScrollToIndex(int index, String path) {
                                // Each slide change passes that slide's path to the SDK as the
                                // record file name.
                                setRecordFilePath(path);
                            }
                        }, 1);
                        player.play();
                        playPending = false;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void OnEvsaVelTransFile(int dwUserid, String FileName, String TempFilePath, int dwFileLength, int wParam,
                                   int lParam, int dwTaskId) {

    }

    /**
     * 默认为空实现
     */
    @Override
    public final void OnEvsaVelSDKFilterData(byte[] lpBuf, int dwLen) {

    }

    /** 处理Object事件：分行获取、队列获取、业务办理 */
    @Override
    public final void OnEvsaVelObjectEvent(int dwObjectType, int dwObjectId, int dwEventType,
                                     int dwParam1, int dwParam2, int dwParam3, int dwParam4, String strParam) {
        // Object type 4 is used for the branches of stage 1 and type 5 for the queues of stage 2.
        // Event 1 only collects names, and event 2 marks the end of the branch listing.
        if (dwEventType == 1) {
            if (stage == 1) {
                // stage=1: 获取业务单元ID和名称
                branchNames.put(dwObjectId, EvsaVelCoreSDK.ObjectGetStringValue(4, dwObjectId, 8));
            }
        } else if (dwEventType == 2) {
            if (1 == stage) {
                // stage=1: 分行获取完成 -> 根据分行名称找到ObjectId进入 -> 进入stage=2
                stage = 2;
                boolean ok = false;
                // The loop does not stop at a match. If several branches share the name, each is
                // entered with control 401, and branchObjectId keeps the last one iterated.
                for (Map.Entry entry : (Set<Map.Entry>) branchNames.entrySet()) {
                    if (((String) entry.getValue()).equals(branchName)) {
                        ok = true;
                        branchObjectId = (Integer) entry.getKey();
                        EvsaVelCoreSDK.ObjectControl(4, branchObjectId, 401,
                                0, 0, 0, 0, "");
                    }
                }
                // Stage has already moved to 2, so a branch-listing completion that arrives later
                // is ignored.
                if (!ok) {
                    finishWithMessage("服务器配置失败，请稍后再试");
                }
            }
        } else if (dwEventType == 402) {
            if (2 == stage) {
                // stage=2: 队列获取完成 -> 根据队列名称找到ObjectId -> 进入stage=3
                stage = 3;
                boolean ok = false;
                // The first queue whose name equals queueName wins, because of the break. The
                // queue is watched with control 501, and its count attribute 502 seeds the
                // display; values of 0 or below show "0".
                int[] arr = EvsaVelCoreSDK.ObjectGetIdList(5);
                for (int i = 0; i < arr.length; i++) {
                    if (EvsaVelCoreSDK.ObjectGetStringValue(5, arr[i], 8).equals(queueName)) {
                        ok = true;
                        queueObjectId = arr[i];
                        // 监视队列人数
                        EvsaVelCoreSDK.ObjectControl(5, queueObjectId,
                                501, 0, 0, 0, 0, "");

                        int count = EvsaVelCoreSDK.ObjectGetIntValue(5,
                                queueObjectId, 502);
                        // 展示排队布局
                        ((TextView) queueView.findViewById(cn.com.ralvilix.YinHeZhangTing.R.id.uex_ralrilio_queue_show2)).setText("在您之前还有");
                        ((TextView) queueView.findViewById(cn.com.ralvilix.YinHeZhangTing.R.id.uex_ralrilio_queue_show3)).setText("位用户");
                        queueNumberView = (TextView) queueView.findViewById(cn.com.ralvilix.YinHeZhangTing.R.id.uex_ralrilio_queue_show_number2);
                        queueNumberView.setText(count > 0 ? "" + count : "0");
                        // 启动计时器
                        timeView = (TextView) queueView.findViewById(cn.com.ralvilix.YinHeZhangTing.R.id.uex_ralrilio_queue_time);
                        // Starts the once-a-second timer immediately. It runs until the call is
                        // established or the activity is destroyed.
                        uiHandler.postDelayed(timerRunnable, 0);
                        break;
                    }
                }
                if (!ok) {
                    finishWithMessage("服务器配置失败，请稍后再试");
                }
            }
        } else if (dwEventType == 501) {
            // 排队对象变化时更新排队人数
            if (dwObjectId == queueObjectId) {
                EvsaVelCoreSDK.ObjectGetIntValue(5, dwObjectId, 504);
                // Only the watched queue is updated. queueObjectId is 0 until a queue is found,
                // and queueNumberView is null until then.
                int count = EvsaVelCoreSDK.ObjectGetIntValue(5, dwObjectId, 502);
                if (queueNumberView != null) {
                    queueNumberView.setText(count > 0 ? "" + count : "0");
                }
            }
        } else if (dwEventType == 604) {
            // 对方发来呼叫请求，自动接听
            try {
                // Event 604 is an incoming call. It is accepted at once with {"roomId":roomId} as
                // the user string, and the caller's id is kept in remoteUserId.
                JSONObject json = new JSONObject();
                json.put("roomId", roomId);
                remoteUserId = dwObjectId;
                sdk.VideoCallControl(1, remoteUserId, 0, 0, 0, NBSJSONObjectInstrumentation.toString(json));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** 处理视频呼叫事件 */
    @Override
    public final void OnEvsaVelVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode,
                                        int dwFlags, int dwParam, String userStr) {
        // A nonzero error code skips to the network-error exit. So does event 4 with a dwParam
        // other than 1 or 2.
        if (dwErrorCode == 0) {
            if (dwEventType == 3) {
                // 呼叫建立：停止计时器、关闭弹窗、显示远端视频
                uiHandler.removeCallbacksAndMessages(null);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                // The remote video is shown now only if the caller is already online. Otherwise
                // OnEvsaVelUserAtRoomMessage shows it when the caller enters.
                boolean inRoom = false;
                for (int i : sdk.GetOnlineUser()) {
                    if (remoteUserId == i) {
                        inRoom = true;
                        break;
                    }
                }
                if (inRoom) {
                    showRemoteVideo();
                }
                return;
            } else if (dwEventType == 4) {
                if (dwParam == 1) {
                    // dwParam=1: 业务办理成功 -> 停止录像、取消排队、回传结果
                    Toast.makeText(getApplicationContext(), "业务办理成功", Toast.LENGTH_LONG).show();
                    // Recording is stopped while recordSessionId still matches the start.
                    // cancelQueue then releases the queue watch and the branch before the OK
                    // result is returned.
                    stopRecording();
                    cancelQueue();
                    setResult(Activity.RESULT_OK);
                    finish();
                    return;
                } else if (dwParam == 2) {
                    // dwParam=2: 业务办理不通过 -> 显示驳回提示
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
                    builder.setCancelable(false);
                    builder.setMessage("您的业务办理不通过，已经被驳回")
                            .setPositiveButton("确定", new VideoRetryClickListener(this));
                    builder.create().show();
                    return;
                }
            } else {
                return;
            }
        }
        finishWithMessage("网络错误,请稍后重试");
    }

    @Override
    public final void OnEvsaVelEnterRoomMessage(int dwRoomId, int dwErrorCode) {
    }

    /** SDK连接断开，回传错误结果并关闭 */
    @Override
    public final void OnEvsaVelLinkCloseMessage(int dwErrorCode) {
        finishWithMessage("连接断开，请稍后重试");
    }

    @Override
    public final void OnEvsaVelLoginMessage(int dwUserId, int dwErrorCode) {
    }

    @Override
    public final void OnEvsaVelOnlineUserMessage(int dwUserNum, int dwRoomId) {
    }

    /** 远端用户进入房间时显示远端视频窗口 */
    @Override
    public final void OnEvsaVelUserAtRoomMessage(int userId, boolean enterOrExit) {
        // The parameter userId shadows the field. The comparison is against the caller's id stored
        // from event 604.
        if (enterOrExit) {
            if (userId == remoteUserId) {
                showRemoteVideo();
            }
        }
    }


    // ==================== 录像回调 ====================

    /** <b>EvsaVel 截图回调</b><br> */
    @Override
    public final void OnEvsaVelSnapShotEvent(int dwUserId, int dwErrorCode, String lpFileName,
                                       int dwFlags, int dwParam, String lpUserStr) {

    }

    /** 录像完成回调：向远端用户回传录像结果 */
    @Override
    public final void OnEvsaVelRecordEvent(int dwUserId, int dwErrorCode, String lpFileName,
                                     int dwElapse, int dwFlags, int dwParam, String userStr) {
        // Every record callback is logged at error level, including failed ones.
        Log.e("CMD", "录像回调lpFileName="+lpFileName);
        if (dwErrorCode == 0) {
            // Only the first successful callback after a finish command reports back, and only
            // when produceType is 0. On an error code, recordPending stays set for the next
            // callback.
            if (recordPending && produceType == 0) {
                recordPending = false;
                recordList.add(lpFileName);
                // 通知远端用户录像结果
                try {
                    JSONObject json = new JSONObject();
                    json.put("cmd", CMD_Video_Record_Result);
                    JSONObject data = new JSONObject();
                    data.put("recordFilePath", lpFileName);
                    data.put("dwErrorCode", dwErrorCode);
                    data.put("duration", dwElapse);
                    // The optional serverTime extra is included as "time" only when it is
                    // non-empty.
                    String serverTime = getIntent().getStringExtra("serverTime");
                    if (serverTime != null && serverTime.length() > 0) {
                        data.put("time", serverTime);
                    }
                    json.put("data", data);
                    byte[] pcData = NBSJSONObjectInstrumentation.toString(json).getBytes();
                    // getBytes uses the platform default charset. The text is not URL-encoded,
                    // unlike the incoming messages, which are URL-decoded.
                    sdk.TransBuffer(remoteUserId, pcData, pcData.length);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** 处理透传消息（结束/告警/聊天） */
    @Override
    public final void OnEvsaVelTransBuffer(int dwUserId, byte[] byteBuffer, int dwLen) {
        try {
            // Incoming bytes are read as UTF-8 and then URL-decoded, so "+" becomes a space. A
            // malformed escape or non-JSON text throws and is caught below.
            String message = URLDecoder.decode(new String(byteBuffer, "UTF-8"),
                    "UTF-8");
            JSONObject json = new JSONObject(message);
            String cmd = json.optString("cmd");
            int what = -1;
            // optString returns "" when "cmd" is absent, which matches no case; what stays -1 and
            // the method returns.
            switch (cmd) {
                case CMD_Video_Chat:
                    what = SYNC_CHAT_MSG;
                    break;
                case CMD_Video_Alert:
                    what = SYNC_ALERT_MSG;
                    break;
                case CMD_Video_Finish:
                    // The flag is set before stopping, so the record callback that follows the
                    // stop is recognised as the one to report.
                    recordPending = true;
                    stopRecording();
                    return;
            }
            Message msg;
            if (what == SYNC_CHAT_MSG) {
                msg = uiHandler.obtainMessage(SYNC_CHAT_MSG, json.optString("content"));
            } else if (what == SYNC_ALERT_MSG) {
                String title = json.optString("title");
                String content = json.optString("content");
                int duration = json.optInt("duration");
                msg = uiHandler.obtainMessage(what, new AlertMessage(title, content, duration));
            } else {
                return;
            }
            // uiHandler was created with the no-argument Handler constructor on the thread that
            // built the activity. The display work therefore runs there, whichever thread the SDK
            // calls back on.
            msg.sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 默认为空实现
     */
    @Override
    public final void OnEvsaVelTransBufferEx(int dwUserId, byte[] lpBuf, int dwLen, int wParam, int lParam, int dwTaskId) {

    }

    /**
     * 横竖屏切换处理
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Resizes the local preview for the new orientation, then lets the camera helper re-align
        // its display rotation.
        adjustVideoSize(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        EvsaVelCoreSDK.mCameraHelper.setCameraDisplayOrientation();
    }

    // ==================== 工具方法 ====================

    /** 根据屏幕方向调整本地视频窗口大小 */
    public final void adjustVideoSize(final boolean landscape) {
        try {
            DisplayMetrics metric = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metric);
            float width = metric.widthPixels;
            // The preview is a quarter of the screen width. Its height follows the ratio of
            // options 39/38 in landscape and 38/39 in portrait, with fixed 3:4 and 4:3 fallbacks
            // when the divisor option is 0. With 320 and 240 on a 1080 px portrait screen: size
            // 270, height 320*270/240 = 360, plus 5 = 365.
            float size = width / 4;
            float height;

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) localSurface.getLayoutParams();
            if (landscape) {
                if (EvsaVelCoreSDK.GetSDKOptionInt(38) == 0)
                    height = 0.75F * size;
                else
                    height = EvsaVelCoreSDK.GetSDKOptionInt(39) * size / EvsaVelCoreSDK.GetSDKOptionInt(38);
            } else {
                if (EvsaVelCoreSDK.GetSDKOptionInt(39) == 0)
                    height = 1.3333334F * size;
                else
                    height = EvsaVelCoreSDK.GetSDKOptionInt(38) * size / EvsaVelCoreSDK.GetSDKOptionInt(39);
            }

            height += 5;
            params.width = (int) size;
            params.height = (int) height;
            localSurface.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 展示远端视频：切换录像模式并隐藏PPT显示远端视频 */
    public final void showRemoteVideo() {
        // 切换录像布局：采集本地+远端两路流
        JSONObject configJsonObj = new JSONObject();
        try {
            // The new layout records the local stream at index 0 and the remote stream at index 1.
            // If building the JSON fails, the partly filled object is still sent.
            configJsonObj.put("userid", -1);
            JSONObject layoutObj = new JSONObject();
            layoutObj.put("recordlayout", 2);
            layoutObj.put("watermark", new JSONObject(WATERMARK_CONFIG));
            // 配置录像流列表：本地采集 + 远端合并
            JSONArray streamList = new JSONArray();
            JSONObject localStream = new JSONObject();
            localStream.put("userid", -1);
            localStream.put("streamindex", 0);
            localStream.put("recordindex", 0);
            JSONObject remoteStream = new JSONObject();
            remoteStream.put("userid", remoteUserId);
            remoteStream.put("streamindex", 0);
            remoteStream.put("recordindex", 1);
            streamList.put(localStream);
            streamList.put(remoteStream);
            layoutObj.put("streamlist", streamList);
            configJsonObj.put("strparam", layoutObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EvsaVelCoreSDK.getInstance(RalriLioCertificationActivity.this).SDKControl(98, NBSJSONObjectInstrumentation.toString(configJsonObj));

        // 切换界面显示：隐藏PPT，显示远端视频
        pptPager.setVisibility(View.GONE);
        remoteWrapper.setVisibility(View.VISIBLE);
        // bindVideo returns a slot index for the remote surface, which is then assigned to the
        // caller. After that, the caller's camera and audio are opened.
        int remoteIndex = sdk.mVideoHelper.bindVideo(remoteSurface.getHolder());
        sdk.mVideoHelper.SetVideoUser(remoteIndex, remoteUserId);
        sdk.UserCameraControl(remoteUserId, 1);
        sdk.UserSpeakControl(remoteUserId, 1);
    }

    /** 开始录像：配置流列表并启动录像 */
    public final void startRecording() {
        // The static layout is replaced with one that puts the local stream at record index 0,
        // where the initializer used 1. stopRecording sends this same string, and being static it
        // is shared by all instances.
        RECORD_LAYOUT_JSON =
                "{\"recordlayout\":2,\"watermark\":" + WATERMARK_CONFIG +
                ",\"streamlist\":[{\"userid\":-1,\"streamindex\":0,\"recordindex\":0}]" +
                "}";
        if (produceType == 0) {
            recordSessionId += 4100;
        }
        // userName must hold a decimal integer; Integer.parseInt throws NumberFormatException for
        // null or non-numeric text.
        int serial = Integer.parseInt(getIntent().getStringExtra("userName"));
        sdk.StreamRecordCtrlEx(-1, 1, recordSessionId, serial, RECORD_LAYOUT_JSON);
        // pptList must be non-empty, because the first slide's path becomes the initial record
        // file name.
        setRecordFilePath(pptList.get(0).get("ppt_address"));
        isRecording = true;
    }

    /** 设置录像文件名 */
    public final int setRecordFilePath(String path) {
        // Builds {"recordindex":1,"filename":path,"userid":userId,"streamindex":1} and returns the
        // SDK's result code for option 146.
        JSONObject recordFileObj = new JSONObject();
        try {
            recordFileObj.put("recordindex", 1);
            recordFileObj.put("filename", path);
            recordFileObj.put("userid", userId);
            recordFileObj.put("streamindex", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return EvsaVelCoreSDK.SetSDKOptionString(146, NBSJSONObjectInstrumentation.toString(recordFileObj));
    }

    /** 停止录像 */
    public final void stopRecording() {
        // Does nothing unless a recording was started, so calls from both exit paths after a
        // finish command send the stop only once.
        if (isRecording) {
            // 从 getIntent() 获取  "userName"
            int serial = Integer.parseInt(getIntent().getStringExtra("userName"));
            sdk.StreamRecordCtrlEx(-1, 0, recordSessionId, serial, RECORD_LAYOUT_JSON);
            isRecording = false;
        }
    }

    /** 取消排队：取消队列监视和分行进入 */
    public final void cancelQueue() {
        // An id of 0 means that step never happened. Controls 502 and 402 pair with the 501 and
        // 401 sent when the queue was watched and the branch entered. The ids are not reset, so a
        // repeat call sends again.
        if (queueObjectId != 0) {
            EvsaVelCoreSDK.ObjectControl(5, queueObjectId, 502, 0, 0, 0, 0, "");
        }
        if (branchObjectId != 0) {
            EvsaVelCoreSDK.ObjectControl(4, branchObjectId, 402, 0, 0, 0, 0, "");
        }
    }

    /** 吐司提示错误信息并关闭Activity */
    public final void finishWithMessage(String msg) {
        // A null message skips the toast. Cleanup and the canceled result still happen.
        if (msg != null) {
            Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
        }
        stopRecording();
        cancelQueue();
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 is handled: local camera and audio are turned back on, and remote
        // audio control is set to 0.
        if (requestCode == 2) {
            sdk.UserCameraControl(-1, 1);
            sdk.UserSpeakControl(-1, 1);
            sdk.UserSpeakControl(remoteUserId, 0);
            sdk.UserSpeakControl(remoteUserId, 0);
        }
    }

    // ==================== 生命周期收尾 ====================

    /** 拦截返回键 */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes Back so it never closes the activity; all other keys get default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 禁用返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onRestart() {
        // These lifecycle overrides only wrap the superclass call with begin and end
        // instrumentation calls.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public final void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public final void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public final void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
    }

    /** 释放摄像头资源、停止播放 */
    @Override
    public final void onDestroy() {
        // 关闭摄像头
        if (sdk != null) {
            // Closes the local (-1) and remote camera and audio. remoteUserId is still 0 if no
            // call ever arrived.
            sdk.UserCameraControl(-1, 0);
            sdk.UserSpeakControl(-1, 0);
            sdk.UserCameraControl(remoteUserId, 0);
            sdk.UserSpeakControl(remoteUserId, 0);
        }
        if (player != null) {
            player.destroy();
            player = null;
        }
        // Clears every pending message and runnable, including the self-re-posting timer, so
        // nothing runs against the destroyed activity.
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
