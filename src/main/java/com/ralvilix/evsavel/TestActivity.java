/*
 * Runs the waiting side of a video call. It connects to the server, logs in, finds an area whose
 * name equals branch, enters it, finds a queue whose name equals queue, joins it and shows the
 * queue position until a call starts. Each step is started from an SDK callback on this activity:
 * Connect leads to OnEvsaVelConnectMessage, which calls Login, and then object events 1, 2, 402,
 * 501 and 502 follow in turn. Any failure shows a toast and finishes with RESULT_CANCELED. Video
 * call events go to BussinessCenter, which launches RalvilixVideoActivity, and that activity's
 * result code becomes this activity's result.
 */
package com.ralvilix.evsavel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.soltetra.evsavel.EvsaVelBaseEvent;
import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.EvsaVelObjectEvent;
import com.soltetra.evsavel.EvsaVelTransDataEvent;
import com.soltetra.evsavel.EvsaVelVideoCallEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONObject;
import org.zywx.wbpalmstar.engine.universalex.EUExUtil;

/**
 * Implements all four SDK event interfaces so that InitSDK can register this one object for every
 * callback kind.
 */
public class TestActivity extends Activity implements EvsaVelBaseEvent,
        EvsaVelObjectEvent, EvsaVelVideoCallEvent, EvsaVelTransDataEvent {
    /**
     * Fetched in InitSDK and released in onDestroy after leaving and logging out.
     */
    private EvsaVelCoreSDK evsaVelSDK;
    // 用户名，ip，port
    private String mStrName;
    private String mStrIP;
    private String branch;
    private String queue;
    /**
     * Parsed from the "port" extra in onCreate; a missing or non-numeric value throws
     * NumberFormatException there.
     */
    private int mSPort;
    // 区域id，排队id
    private int areaId;
    private int queueId;
    private int userid;

    private Dialog dialog;

    private TextView showTextView;
    /**
     * Maps area id to area name, filled by type 1 object events and searched when the type 2 event
     * for object type 4 arrives; a repeated id replaces the earlier name.
     */
    private Map<Integer, String> place = new HashMap<Integer, String>(); // 网点列表
    //定时器计算
    private TextView timeshow;
    /**
     * Cancelled and cleared both on link loss and when leaving the queue; the null checks let
     * either path run when no timer exists.
     */
    private Timer timer;

    // 呼叫目标用户id
    private int mTargetUserId;

    /**
     * Built while the activity is constructed, so it is bound to the main thread's looper and may
     * touch views. Only message 1 is handled: it reads an int for the current queueId and shows it
     * formatted by BaseMethod.getTimeShowStringTwo.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                int seconds = EvsaVelCoreSDK.ObjectGetIntValue(
                        5,
                        queueId,
                        508);
                timeshow.setText("您已等待了 "
                        + BaseMethod.getTimeShowStringTwo(seconds));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(EUExUtil.getResLayoutID("uex_evsavel_main_layout"));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mStrName = getIntent().getStringExtra("userName");
        mStrIP = getIntent().getStringExtra("ip");
        // Integer.parseInt throws NumberFormatException for both null and non-numeric input, which
        // stops onCreate before the SDK is set up.
        mSPort = Integer.parseInt(getIntent().getStringExtra("port"));
        branch = getIntent().getStringExtra("branch");
        queue = getIntent().getStringExtra("queue");

        // The SDK and its listeners must be ready before connect(), so the connect callback reaches
        // this activity. Views are set up before any callback writes to showTextView.
        InitSDK();

        initView();
        ApplyVideoConfig();
        connect();
    }

    /**
     * The button leaves the queue and then the area, closing with RESULT_CANCELED.
     */
    private void initView() {
        showTextView = (TextView) findViewById(EUExUtil.getResIdID("queue_show"));
        showTextView.setText("正在载入");
        timeshow = (TextView) findViewById(EUExUtil.getResIdID("queue_time"));
        findViewById(EUExUtil.getResIdID("queue_btn1"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        quitQueue();
                    }
                });
    }

    /**
     * Runs on object event 402. It scans the type 5 id list for the first entry whose string value
     * 8 equals queue, stores it in queueId and sends control 501 on it, as the inline comment
     * notes. With no match, or an empty list, it shows a toast and finishes with RESULT_CANCELED.
     * The three parameters are not read.
     */
    private void EvsaVelEnterAreaResult(int dwObjectType, int dwObjectId, int dwParam1) {// 按名称查找并进入队列
        int[] arrays = EvsaVelCoreSDK.ObjectGetIdList(5);
        boolean isSuccess = false;
        for (int i = 0; i < arrays.length; i++) {
            String strqueue = EvsaVelCoreSDK.ObjectGetStringValue(
                    5,
                    arrays[i],
                    8);
            if (strqueue.equals(queue)) {
                isSuccess = true;
                queueId = arrays[i];
                EvsaVelCoreSDK.ObjectControl(
                        5,
                        arrays[i],
                        501,
                        0, 0, 0, 0, "");
                break;
            }
        }
        if (!isSuccess) {
            Toast.makeText(this, "服务器配置失败，请稍后再试", Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Reuses an existing instance and registers this activity for every event kind before InitSDK
     * and Connect, so the connect, login, object, call and data callbacks all arrive here.
     */
    private void InitSDK() {
        if (evsaVelSDK == null) {
            evsaVelSDK = EvsaVelCoreSDK.getInstance(this);
        }
        evsaVelSDK.SetBaseEvent(this);
        evsaVelSDK.SetObjectEvent(this);
        evsaVelSDK.SetVideoCallEvent(this);
        evsaVelSDK.SetTransDataEvent(this);

        evsaVelSDK.InitSDK(android.os.Build.VERSION.SDK_INT, 0);
        // ApplyVideoConfig, which onCreate calls after this, sets option 98 again, this time from
        // configEntity.videoAutoRotation.
        EvsaVelCoreSDK.SetSDKOptionInt(98, 1);

    }

    /**
     * Returns at once; the outcome arrives later through OnEvsaVelConnectMessage.
     */
    private void connect() {
        evsaVelSDK.Connect(mStrIP, mSPort);
    }

    /**
     * On success logs in as mStrName with an empty second argument; on failure closes with
     * RESULT_CANCELED and never logs in.
     */
    @Override
    public void OnEvsaVelConnectMessage(boolean bSuccess) {
        if (!bSuccess) {
            Toast.makeText(this, "链接服务器失败", Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
        } else {
            evsaVelSDK.Login(mStrName, "");
        }
    }

    /***
     * 设置视频参数
     */
    private void ApplyVideoConfig() {
        ConfigEntity configEntity = ConfigService.LoadConfig(this);
        // Only mode 1 sends the custom values; any other mode skips them but still passes
        // configMode through option 35. Example: with videoFps 15 the key-frame interval sent is
        // 15 * 4 = 60.
        if (configEntity.configMode == 1) // 自定义视频参数
        {
            // 设置本地视频编码的码率（如果码率为0，则表示使用质量优先模式）
            EvsaVelCoreSDK.SetSDKOptionInt(
                    30,
                    configEntity.videoBitrate);
            // The quality option is sent only when the bitrate is 0, matching the quality-first
            // case noted above.
            if (configEntity.videoBitrate == 0) {
                // 设置本地视频编码的质量
                EvsaVelCoreSDK
                        .SetSDKOptionInt(
                                31,
                                configEntity.videoQuality);
            }
            // 设置本地视频编码的帧率
            EvsaVelCoreSDK.SetSDKOptionInt(
                    33,
                    configEntity.videoFps);
            // 设置本地视频编码的关键帧间隔
            EvsaVelCoreSDK.SetSDKOptionInt(
                    32,
                    configEntity.videoFps * 4);
            // 设置本地视频采集分辨率
            EvsaVelCoreSDK.SetSDKOptionInt(
                    38,
                    configEntity.resolution_width);
            EvsaVelCoreSDK.SetSDKOptionInt(
                    39,
                    configEntity.resolution_height);
            // 设置视频编码预设参数
            EvsaVelCoreSDK.SetSDKOptionInt(
                    34,
                    configEntity.videoPreset);
        }

        // 让视频参数生效
        EvsaVelCoreSDK.SetSDKOptionInt(
                35,
                configEntity.configMode);
        // P2P设置
        EvsaVelCoreSDK.SetSDKOptionInt(40, configEntity.enableP2P);

        // 本地视频Overlay模式
        EvsaVelCoreSDK.SetSDKOptionInt(92, configEntity.videoOverlay);

        // 回声消除
        EvsaVelCoreSDK.SetSDKOptionInt(3, configEntity.enableAEC);
        // 硬件编码
        EvsaVelCoreSDK.SetSDKOptionInt(18, configEntity.useHWCodec);
        // 本地视频旋转控制
        EvsaVelCoreSDK.SetSDKOptionInt(94, configEntity.videorotatemode);
        // 视频采集偏色修正
        EvsaVelCoreSDK.SetSDKOptionInt(96, configEntity.fixcolordeviation);
        // 视频显示使用GPU渲染
        EvsaVelCoreSDK.SetSDKOptionInt(84, configEntity.videoShowGPURender);
        // 本地视频自动旋转
        EvsaVelCoreSDK.SetSDKOptionInt(98, configEntity.videoAutoRotation);

        // 设置音频参数
        EvsaVelCoreSDK.SetSDKOptionInt(1, 0);
        // Option 3 was already sent from configEntity.enableAEC above; the fixed 1 here is sent
        // after it for the same option.
        EvsaVelCoreSDK.SetSDKOptionInt(2, 1);
        EvsaVelCoreSDK.SetSDKOptionInt(3, 1);
        EvsaVelCoreSDK.SetSDKOptionInt(4, 1);
    }

    @Override
    public void OnEvsaVelLoginMessage(int dwUserId, int dwErrorCode) {
        // On a non-zero code a toast is shown and the activity finishes with CANCELED.
        if (dwErrorCode == 0) {
            // Keeps the id returned by login; the calls that follow pass the same dwUserId
            // together with fixed codes.
            userid = dwUserId;
            EvsaVelCoreSDK.SetSDKOptionInt(200, 0);
            EvsaVelCoreSDK
                    .ObjectSetIntValue(
                            8,
                            dwUserId,
                            9,
                            10);
            EvsaVelCoreSDK
                    .ObjectSetIntValue(
                            8,
                            dwUserId,
                            10, 0);
            EvsaVelCoreSDK.ObjectControl(
                    4,
                    -1,
                    3, dwUserId, 0, 0, 0,
                    "");
        } else {
            Toast.makeText(getApplicationContext(), "链接失败，请稍后再试", Toast.LENGTH_LONG).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onResume() {
        // Set before super.onResume so that BussinessCenter shows toasts on, finishes and launches
        // from this activity once call events start arriving.
        BussinessCenter.mContext = this;
        super.onResume();
    }


    @Override
    public void OnEvsaVelEnterRoomMessage(int dwRoomId, int dwErrorCode) {
    }


    @Override
    public void OnEvsaVelOnlineUserMessage(int dwUserNum, int dwRoomId) {
    }

    @Override
    public void OnEvsaVelUserAtRoomMessage(int dwUserId, boolean bEnter) {
    }

    /**
     * On link loss: leave, log out, stop the timer, then close with RESULT_CANCELED.
     */
    @Override
    public void OnEvsaVelLinkCloseMessage(int dwErrorCode) {
        evsaVelSDK.LeaveRoom(-1);
        evsaVelSDK.Logout();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        Toast.makeText(this, "网络已断开!", Toast.LENGTH_LONG).show();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // realse runs first, so evsavel is already null; after this,
        // BussinessCenter.VideoCallControl only prints, while the direct SDK calls below still use
        // this activity's own field.
        BussinessCenter.getBussinessCenter().realse();
        evsaVelSDK.LeaveRoom(-1);
        evsaVelSDK.Logout();
        evsaVelSDK.Release();
    }


    /**
     * Uses the areaId found by the type 2 event, or 0 if none was found, and always closes with
     * RESULT_CANCELED.
     */
    private void quitArea() {
        // 退出区域
        EvsaVelCoreSDK
                .ObjectControl(
                        4,
                        areaId,
                        402,
                        0, 0, 0, 0, "");
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Order: stop the timer, leave the queue with control 502 on queueId, then leave the area and
     * close through quitArea.
     */
    private void quitQueue() {
        // 取消队列排队
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        EvsaVelCoreSDK
                .ObjectControl(
                        5,
                        queueId,
                        502,
                        0, 0, 0, 0, "");
        quitArea();
    }

    @Override
    public void OnEvsaVelObjectEvent(int dwObjectType, int dwObjectId,
                                     int dwEventType, int dwParam1, int dwParam2, int dwParam3,
                                     int dwParam4, String strParam) {
        switch (dwEventType) {
            // Type 1 events record each area's name under its id for the search that runs on the
            // type 2 event.
            case 1:
                // 记录网点名称
                String strarea = EvsaVelCoreSDK
                        .ObjectGetStringValue(
                                4,
                                dwObjectId,
                                8);
                place.put(dwObjectId, strarea);
                break;
            // For object type 4 only: searches the recorded names for branch and enters the first
            // match with control 401. HashMap order decides the winner when two areas share a
            // name. With no match the activity closes; other object types ignore this event.
            case 2: {
                if (dwObjectType == 4) {
                    Map<Integer, String> maps = place;
                    boolean isSuccess = false;//判断是否配置区域成功
                    for (Map.Entry<Integer, String> entry : maps.entrySet()) { // 遍历网点列表查找
                        if (entry.getValue().equals(branch)) {
                            areaId = entry.getKey();
                            EvsaVelCoreSDK
                                    .ObjectControl(
                                            4,
                                            areaId,
                                            401, 0, 0, 0, 0, "");
                            isSuccess = true;
                            break;
                        }
                    }
                    if (!isSuccess) {
                        Toast.makeText(this, "服务器配置失败，请稍后再试", Toast.LENGTH_LONG).show();
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }
                break;
            }
            // Area entry done; now look the queue up by name.
            case 402: {// 进入区域之后的回调
                EvsaVelEnterAreaResult(dwObjectType, dwObjectId, dwParam1);
                break;
            }
            // Refreshes the text only when the event is for queueId.
            case 501: {//接收排队回调
                dataChange(dwObjectId);
                break;
            }

            // Refreshes for any object id but always reads queueId's values, then falls through
            // into default, which only breaks. The position shown is the value read plus 1, so a
            // read of 2 shows position 3.
            case 502: {// 刷新排队信息
                int totalcount = EvsaVelCoreSDK
                        .ObjectGetIntValue(
                                5,
                                queueId,
                                504);
                int mbefore = EvsaVelCoreSDK
                        .ObjectGetIntValue(
                                5,
                                queueId,
                                502);
                showTextView.setText("当前排队人数共:" + totalcount + "人,您现在排在第 "
                        + (mbefore + 1) + " 位");
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every requestCode is treated alike.
        super.onActivityResult(requestCode, resultCode, data);
        // Passes RalvilixVideoActivity's result code straight up and closes, so the plugin sees the
        // outcome of the video call.
        setResult(resultCode);
        finish();
    }


    /**
     * Updates for other queues are ignored. Example: a total of 5 and a read of 0 show "共:5人" and
     * "第 1 位".
     */
    private void dataChange(int dwObjectId) {
        if (queueId == dwObjectId) {
            int totalcount = EvsaVelCoreSDK
                    .ObjectGetIntValue(
                            5,
                            dwObjectId,
                            504);
            int mbefore = EvsaVelCoreSDK
                    .ObjectGetIntValue(
                            5,
                            dwObjectId,
                            502);
            showTextView.setText("当前排队人数共:" + totalcount + "人,您现在排在第 "
                    + (mbefore + 1) + " 位");
        }
    }

    /**
     * 视频呼叫事件的回调函数
     */
    @Override
    public void OnEvsaVelVideoCallEvent(int dwEventType, int dwUserId,
                                        int dwErrorCode, int dwFlags, int dwParam, String userStr) {
        switch (dwEventType) {
            // A call request is answered at once with event 2 and code 0, without asking the user.
            // onVideoCallRequest runs first and builds the singleton, so evsavel is set when
            // VideoCallControl sends.
            case 1:
                // 处理呼叫请求事件
                BussinessCenter.getBussinessCenter().onVideoCallRequest(
                        dwUserId, dwFlags, dwParam, userStr);
                BussinessCenter
                        .VideoCallControl(
                                2,
                                dwUserId, 0, 0, 0, "");
                break;
            // Any non-zero code also closes this activity, so codes 100103 to 100105, for which
            // BussinessCenter only shows a toast, still end the flow here.
            case 2:
                // 处理呼叫回复事件
                BussinessCenter.getBussinessCenter().onVideoCallReply(dwUserId,
                        dwErrorCode, dwFlags, dwParam, userStr);
                if (dwErrorCode != 0) {
                    finish();
                }
                break;
            // clientUrl comes from this activity's own launch intent; the video activity started
            // by BussinessCenter reports back to onActivityResult here.
            case 3:
                // 处理视频开始事件
                String name = EvsaVelCoreSDK.ObjectGetStringValue(
                        8,
                        dwUserId,
                        8);

                // The name is read for dwUserId, the other user in this call.
                BussinessCenter.getBussinessCenter().onVideoCallStart(dwUserId,
                        dwFlags, dwParam, userStr, name, getIntent().getStringExtra("clientUrl"));
                break;
            // An end event finishes the activity unless dwParam is 2.
            case 4:
                if (dwParam != 2) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void OnEvsaVelTransFile(int dwUserid, String FileName,
                                   String TempFilePath, int dwFileLength, int wParam, int lParam,
                                   int dwTaskId) {

    }

    /**
     * Decodes the whole array as GBK JSON and ignores dwLen. Example:
     * {"commandType":"videoCall","isAutoMode":1,"targetUserId":7} calls VideoCallControl(1, 7,
     * ...). A missing targetUserId gives 0 through optInt. A messageChat command shows its content
     * as a toast. Bad JSON or encoding errors are caught and only printed.
     */
    @Override
    public void OnEvsaVelTransBuffer(int dwUserid, byte[] lpBuf, int dwLen) {
        if (lpBuf != null) { // 接收数据
            try {
                String returnData = new String(lpBuf, "GBK");
                JSONObject json = new JSONObject(returnData);
                if ("videoCall".equals(json.optString("commandType")) && json.optInt("isAutoMode") == 1) {  // 自动模式下发起呼叫
                    mTargetUserId = json.optInt("targetUserId");
                    evsaVelSDK.VideoCallControl(1, mTargetUserId, 0, 0, 0, "");
                } else if ("messageChat".equals(json.optString("commandType"))) { // 普通消息处理
                    String msg = json.optString("content");// 消息内容
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void OnEvsaVelSDKFilterData(byte[] lpBuf, int dwLen) {

    }

    @Override
    public void OnEvsaVelTransBufferEx(int dwUserid, byte[] lpBuf, int dwLen,
                                       int wparam, int lparam, int taskid) {

    }

}
