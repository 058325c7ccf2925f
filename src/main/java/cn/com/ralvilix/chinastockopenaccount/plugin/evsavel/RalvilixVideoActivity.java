/*
 * Runs one video witness session. onCreate registers this activity for the video SDK's callbacks,
 * enters the room given by the roomId extra, wires the views and camera, then starts a polling
 * timer and a background fetch of the witness's details. SDK callbacks open or close the local and
 * remote camera and microphone, show chat and alert messages sent over the data channel, and end
 * the activity. InfoFetcher runs off the main thread and hands a ServiceInfo to uiHandler, which
 * fills the info panel, while chat and alert work goes through messageHandler. The caller reads
 * the outcome from the result code and the "result" extra, and onDestroy closes all streams and
 * stops the timer.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.evsavel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ralvilix.YinHeZhangTing.R;

import com.soltetra.evsavel.EvsaVelBaseEvent;
import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.EvsaVelObjectEvent;
import com.soltetra.evsavel.EvsaVelTransDataEvent;
import com.soltetra.evsavel.EvsaVelVideoCallEvent;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import com.ralvilix.evsavel.BussinessCenter;
import com.ralvilix.evsavel.ConfigEntity;
import com.ralvilix.evsavel.ConfigService;
import helper.LayoutListener;
import helper.PollTask;
import com.ralvilix.evsavel.BaseMethod;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONObject;

@NBSInstrumented
public class RalvilixVideoActivity extends Activity implements View.OnTouchListener, View.OnClickListener, EvsaVelBaseEvent, EvsaVelObjectEvent, EvsaVelVideoCallEvent, EvsaVelTransDataEvent {
    public static final int defaultValue = 0;
    public ViewGroup infoLayout;
    public TextView clientNoView;
    public TextView codeView;
    public TextView nameView;
    public TextView numberView;
    public TextView tipView;
    /**
     * The peer's user id from the dwTargetUserId extra, or -1 when the extra is absent. It is used
     * for the remote camera, microphone and video binding, and is stored as the remote surface's
     * tag.
     */
    public int targetUserId;
    public SurfaceView remoteSurface;
    public SurfaceView localSurface;
    public EvsaVelCoreSDK sdk;
    public Button endButton;
    public Timer timer;
    public RalvilixVideoHandler messageHandler;
    public TextView messageView;
    /**
     * Cleared when the room is entered with error code 0; this class only ever sets it to false.
     */
    public boolean localVideoBound = false;
    /**
     * Cleared each time the remote camera and microphone are requested in the online-user and
     * user-in-room callbacks.
     */
    public boolean remoteVideoBound = false;
    public boolean flag = false;
    public View alertView;
    /**
     * Becomes true once uiHandler applies the witness details, even when the alert view keeps the
     * info panel hidden.
     */
    public boolean infoReady;
    /**
     * Video object index returned by bindVideo when option 83 equals 5; it stays 0 otherwise, and
     * onRestart overwrites it on each rebind.
     */
    public int videoIndex = 0;

    /**
     * Bound to the main looper because the activity is constructed on the main thread, so view
     * updates here are allowed. The what code is never checked, so every message must carry a
     * ServiceInfo in obj.
     */
    public final Handler uiHandler = new Handler() {
        @Override
        public final void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);

            ServiceInfo serviceInfo = (ServiceInfo) msg.obj;
            // A non-empty practice number selects the witness-panel branch; otherwise only the
            // phone is shown. optString yields empty strings for missing keys, so isEmpty also
            // covers absent fields. Example: if practiceNo and phone are both empty, no view
            // changes.
            if (!TextUtils.isEmpty(serviceInfo.practiceNo)) {
                //服务编号
                String serviceNo = serviceInfo.serviceNo;
                if (TextUtils.isEmpty(serviceNo)) {
                    codeView.setVisibility(View.GONE);
                } else {
                    codeView.setText("客服编号:" + serviceNo);
                }

                //见证人员
                String witnessName = serviceInfo.witnessName;
                if (TextUtils.isEmpty(witnessName)) {
                    nameView.setVisibility(View.GONE);
                } else {
                    nameView.setText("见证人员:" + witnessName);
                }

                //执业编号
                numberView.setText("执业编号:" + serviceInfo.practiceNo);

                //提示语
                String tipText = serviceInfo.tipText;
                if (TextUtils.isEmpty(tipText)) {
                    tipView.setVisibility(View.GONE);
                } else {
                    tipView.setText(tipText);
                }

                infoReady = true;
                // While the alert view is visible the panel stays hidden, although infoReady has
                // already been set.
                if (alertView.getVisibility() == View.VISIBLE) {
                    return;
                }

                infoLayout.setVisibility(View.VISIBLE);
            } else {
                //电话
                String phone = serviceInfo.phone;
                if (TextUtils.isEmpty(phone)) {
                    return;
                }

                clientNoView.setText("客服编号:" + phone);
                clientNoView.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Tracing starts before any other work, and activityCreateEndIns at the end of the method
        // closes the timed span.
        NBSTraceEngine.startTracing(this.getClass().getName());
        // Must come before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // 设置应用运行时，保持屏幕高亮，不锁屏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The SDK instance is obtained once and reused. Callback registration below happens before
        // EnterRoom so the room result reaches this activity.
        if (sdk == null){
            sdk = EvsaVelCoreSDK.getInstance(this);
        }

        // 注册事件回调
        sdk.SetBaseEvent(this);
        sdk.SetVideoCallEvent(this);
        sdk.SetObjectEvent(this);
        sdk.SetTransDataEvent(this);
        // The sensor helper and the shared camera helper both take this activity as their context.
        sdk.mSensorHelper.InitSensor(this);
        EvsaVelCoreSDK.mCameraHelper.SetContext(this);
        setContentView(R.layout.uex_evsavel_video_session);
        // 获取提供的目标用户ID
        Intent intent = getIntent();
        // Defaults to -1 when the extra is missing.
        this.targetUserId = intent.getIntExtra("dwTargetUserId", -1);
        int roomId = intent.getIntExtra("roomId", -1);
        // The room is entered before the views are bound. The outcome arrives later in
        // OnEvsaVelEnterRoomMessage, which only touches sdk.
        sdk.EnterRoom(roomId, "");
        this.localSurface = findViewById(R.id.surface_local);
        this.remoteSurface = findViewById(R.id.surface_remote);
        alertView = findViewById(R.id.llAlert);
        messageView = findViewById(R.id.uex_evsavel_tv);
        clientNoView = findViewById(R.id.uex_tv_clientNo);

        infoLayout = findViewById(R.id.llInfo);
        codeView = findViewById(R.id.tvCode);
        nameView = findViewById(R.id.tvName);
        numberView = findViewById(R.id.tvNumber);
        tipView = findViewById(R.id.tvTip);

        endButton = findViewById(R.id.btn_endsession);
        endButton.setOnClickListener(this);
        // The peer id is kept on the remote surface as a boxed Integer tag.
        remoteSurface.setTag(targetUserId);
        ConfigEntity config = ConfigService.LoadConfig(this);
        // Any nonzero config mode switches the local surface to push buffers.
        if (config.configMode != 0) {
            localSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // 判断是否显示本地摄像头
        if (EvsaVelCoreSDK.GetSDKOptionInt(95) == 3) {
            // 监听视频采集回调
            localSurface.getHolder().addCallback(EvsaVelCoreSDK.mCameraHelper);
        }
        // 获取对方视频对象编号
        if (EvsaVelCoreSDK.GetSDKOptionInt(83) == 5) {
            // 绑定对方视频显示，获取视频对象编号index
            videoIndex = sdk.mVideoHelper.bindVideo(remoteSurface.getHolder());
            // 绑定物理对象与逻辑对象
            sdk.mVideoHelper.SetVideoUser(videoIndex, targetUserId);
        }

        // 监听本地视频区域的布局变化
        View frameLayout = findViewById(R.id.frame_local_area);
        ViewTreeObserver vto = frameLayout.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new LayoutListener(this));

        // 选择前置摄像头
        if (EvsaVelCoreSDK.GetSDKOptionInt(95) == 3) {
            // Camera index 1 is selected only when more than one camera exists; with a single
            // camera the default is kept.
            if (EvsaVelCoreSDK.mCameraHelper.GetCameraNumber() > 1) {
                EvsaVelCoreSDK.mCameraHelper.SelectVideoCapture(1);
            }
        } else {
            // Otherwise the device list is searched by name and the first entry containing "Front"
            // is chosen. Nothing changes when there is only one device or when no name matches.
            String[] devices = sdk.EnumVideoCapture();
            if (devices != null && devices.length > 1) {
                for (int i = 0; i < devices.length; i++) {
                    if (devices[i].indexOf("Front") >= 0) {
                        sdk.SelectVideoCapture(devices[i]);
                        break;
                    }
                }
            }
        }
        int orientation = getResources().getConfiguration().orientation;
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            orientation = getResources().getConfiguration().orientation;
        }
        // 注册Handler
        messageHandler = new RalvilixVideoHandler(this);
        if (timer == null) {
            timer = new Timer();
        }
        // PollTask first runs after 1 s and then every 100 ms on the timer's own background
        // thread, until onDestroy cancels the timer.
        timer.schedule(new PollTask(this), 1000L, 100L);
        String url = getIntent().getStringExtra("clientUrl");
        String clientName = getIntent().getStringExtra("clientName");
        // Example: clientUrl U and clientName N produce U?funcNo=501596&uid2=N; clientName is
        // appended exactly as given.
        String requestUrl = url + "?funcNo=501596&uid2=" + clientName;
        InfoFetcher thread = new InfoFetcher(requestUrl);
        // The fetch runs on a separate thread because network I/O is not allowed on the main
        // thread; its result returns through uiHandler.
        new Thread(thread).start();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public final void OnEvsaVelConnectMessage(boolean bSuccess) {
    }

    @Override
    public final void OnEvsaVelEnterRoomMessage(int roomId, int errorCode) {
        // Local camera and microphone (-1) open only when the room is entered with error code 0.
        // localVideoBound is cleared only in that case.
        if (errorCode == 0) {
            //进入房间成功,打开自己的摄像头和麦克风
            sdk.UserCameraControl(-1, 1);
            sdk.UserSpeakControl(-1, 1);
            localVideoBound = false;
        }
    }

    @Override
    public final void OnEvsaVelLinkCloseMessage(int errorCode) {
        // Closes the local (-1) and remote camera and microphone before returning RESULT_CANCELED,
        // the same teardown that onDestroy performs.
        sdk.UserCameraControl(-1, 0);
        sdk.UserSpeakControl(-1, 0);
        sdk.UserSpeakControl(targetUserId, 0);
        sdk.UserCameraControl(targetUserId, 0);

        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public final void OnEvsaVelLoginMessage(int dwUserId, int errorCode) {
    }

    @Override
    public final void OnEvsaVelOnlineUserMessage(int userNum, int roomId) {
        //打开对方的摄像头和麦克风
        sdk.UserCameraControl(targetUserId, 1);
        sdk.UserSpeakControl(targetUserId, 1);
        // Cleared after each request, whatever userNum and roomId are.
        remoteVideoBound = false;
    }

    @Override
    public final void OnEvsaVelUserAtRoomMessage(int userId, boolean enter) {
        // Runs for any user and for both entering and leaving, since neither userId nor enter is
        // checked; it always requests the target's camera and microphone again.
        sdk.UserCameraControl(targetUserId, 1);
        sdk.UserSpeakControl(targetUserId, 1);
        remoteVideoBound = false;
    }

    @Override
    public final void OnEvsaVelSDKFilterData(byte[] buf, int len) {
    }

    @Override
    public final void OnEvsaVelTransBuffer(int userId, byte[] buf, int len) {
        // The payload is GBK-encoded JSON. Only the commandType values messageChat and
        // messageAlert trigger any action, and any decode or parse error is printed and dropped.
        if (buf != null) {
            try {
                String message = new String(buf, "GBK");
                JSONObject json = new JSONObject(message);
                String type = json.optString("commandType");
                if ("messageChat".equals(type)) {
                    String chatMessage = json.optString("content");
                    messageView.setText(chatMessage);
                    messageView.setVisibility(View.VISIBLE);
                    // INVISIBLE rather than GONE keeps the panel's space, so the layout does not
                    // shift while the chat text is shown.
                    infoLayout.setVisibility(View.INVISIBLE);
                    // Removing any pending 1008 first restarts the 10 s countdown on each chat, so
                    // at most one delayed 1008 is queued at a time.
                    messageHandler.removeMessages(1008);
                    messageHandler.sendEmptyMessageDelayed(1008,
                            10000L);
                } else if ("messageAlert".equals(type)) {
                    String title = json.optString("title");
                    String content = json.optString("content");
                    // optInt gives 0 when duration is missing or not numeric.
                    int duration = json.optInt("duration");
                    // The alert is not shown here; it is handed to messageHandler as message 302.
                    messageHandler.obtainMessage(302,
                            new AlertInfo(title, content, duration)).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public final void OnEvsaVelTransBufferEx(int userId, byte[] buf, int len, int wParam, int lParam, int taskId) {
    }

    @Override
    public final void OnEvsaVelTransFile(int userId, String fileName,
                                   String tempFilePath, int fileSize,
                                   int wParam, int lParam, int taskId) {
    }

    /**
     * Immutable carrier for one messageAlert payload passed through messageHandler.
     */
    public static final class AlertInfo {
        public final String title;
        public final String content;
        public final int duration;

        public AlertInfo(String title, String content, int duration) {
            this.title = title;
            this.content = content;
            this.duration = duration;
        }
    }

    /**
     * Fetches the witness's details once. On HTTP 200 it parses the body and posts a ServiceInfo
     * to uiHandler; on any other status or on any exception it posts nothing.
     */
    @NBSInstrumented
    public final class InfoFetcher implements Runnable {
        public final String url;

        public InfoFetcher(String url) {
            this.url = url;
        }

        @Override
        public final void run() {
            HttpURLConnection connection = null;
            try {
                // The connection is passed through the tracing library's openConnection before
                // use.
                connection = (HttpURLConnection)
                        NBSInstrumentation.openConnection(new URL(url).openConnection());
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = connection.getInputStream();
                    // The body is read as UTF-8 line by line, with a newline added back after each
                    // line; the JSON parse ignores these newlines.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
                    StringBuilder builder = new StringBuilder();
                    try {
                        String line;
                        while ((line = reader.readLine()) != null) {
                            builder.append(line + "\n");
                        }
                    } finally {
                        // Closing the stream in finally also covers read failures; the connection
                        // itself is released in the outer finally.
                        inputStream.close();
                    }
                    JSONObject object = new JSONObject(builder.toString());
                    // Only the first element of results is read. A missing or empty array throws,
                    // the exception is caught below, and the panel stays unfilled.
                    JSONArray results = object.getJSONArray("results");
                    JSONObject jsonObject = results.getJSONObject(0);
                    // optString turns missing keys into empty strings, which uiHandler treats as
                    // absent values.
                    String serviceNo = jsonObject.optString("kfbh");
                    String witnessName = jsonObject.optString("username");
                    String practiceNo = jsonObject.optString("zybh");
                    String tipText = jsonObject.optString("tips");
                    String phone = jsonObject.optString("mobile");

                    uiHandler.obtainMessage(0,
                            new ServiceInfo(serviceNo, witnessName, practiceNo,
                                    tipText, phone)).sendToTarget();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * Immutable carrier for the fetched fields, delivered to uiHandler as msg.obj.
     */
    public static final class ServiceInfo {
        public final String serviceNo;
        public final String witnessName;
        public final String practiceNo;
        public final String tipText;
        public final String phone;

        public ServiceInfo(String serviceNo, String witnessName, String practiceNo,
                    String tipText, String phone) {
            this.serviceNo = serviceNo;
            this.witnessName = witnessName;
            this.practiceNo = practiceNo;
            this.tipText = tipText;
            this.phone = phone;
        }
    }

    @Override
    public final void OnEvsaVelObjectEvent(int dwObjectType, int dwObjectId, int dwEventType, int dwParam1, int dwParam2, int dwParam3, int dwParam4, String strParam) {
        // Event types 4 and 601 close the activity only when the object id matches the userId
        // extra (-1 if absent), which is read separately from dwTargetUserId. All other event
        // types are ignored.
        switch (dwEventType) {
            case 4:
            case 601:
                if (dwObjectId != getIntent().getIntExtra("userId", -1)) {
                    return;
                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public final void OnEvsaVelVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode,
                                        int dwFlags, int dwParam, String userStr) {
        // Only event type 4 acts. Param 2 returns RESULT_OK with result "true" and param 0 returns
        // RESULT_OK with "false"; any other param leaves the activity open. The cancel paths use
        // RESULT_CANCELED and attach no data.
        if (dwEventType == 4) {
            Intent intent;
            if (dwParam == 2) {
                BaseMethod.showToast("认证成功", this);
                intent = new Intent().putExtra("result", "true");
                setResult(RESULT_OK, intent);
                finish();
            } else if (dwParam == 0) {
                BaseMethod.showToast("见证失败", this);
                intent = new Intent().putExtra("result", "false");
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The enter and exit tracing calls bracket the handler with no early return between them.
        NBSActionInstrumentation.onClickEventEnter(v,this);
        if (v == endButton) {
            // Confirming finishes with RESULT_CANCELED; the negative button only dismisses the
            // dialog through DismissClickListener.
            new AlertDialog.Builder(this).setTitle("是否结束视频认证?").setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public final void onClick(DialogInterface dialog,
                                            int which) {
                            setResult(Activity.RESULT_CANCELED);
                            finish();
                        }
                    }).setNegativeButton("取消",
                    new DismissClickListener()).create().show();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 按了返回键
            Toast.makeText(getApplicationContext(), "退出?", Toast.LENGTH_LONG).show();
        }
        // The toast does not consume the key; default handling still runs, so back closes the
        // activity as usual.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch event unconsumed for other handlers.
        return false;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 切换视频显示的横竖屏状态
        // The camera preview orientation is recomputed after a rotation.
        EvsaVelCoreSDK.mCameraHelper.setCameraDisplayOrientation();
    }

    @Override
    public final void onDestroy() {
        // Closes the local (-1) streams, then the remote ones, then cancels the timer so PollTask
        // stops before the activity goes away.
        sdk.UserCameraControl(-1,0);
        sdk.UserSpeakControl(-1,0);
        sdk.UserSpeakControl(targetUserId, 0);
        sdk.UserCameraControl(targetUserId, 0);

        timer.cancel();
        super.onDestroy();
    }

    @Override
    public final void onStart() {
        // Start and stop are reported to the app-state monitor around the super calls.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public final void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        // The base, video-call and object handlers are registered again before super.onRestart.
        // The remote view is then rebound under the same option check used in onCreate.
        if (sdk == null){
            sdk = EvsaVelCoreSDK.getInstance(this);
        }

        // 注册事件回调
        sdk.SetBaseEvent(this);
        sdk.SetVideoCallEvent(this);
        sdk.SetObjectEvent(this);
        super.onRestart();
        // 获取对方视频对象编号
        if (EvsaVelCoreSDK.GetSDKOptionInt(83) == 5) {
            // 绑定对方视频显示，获取视频对象编号index
            videoIndex = sdk.mVideoHelper.bindVideo(remoteSurface.getHolder());
            // 绑定物理对象与逻辑对象
            sdk.mVideoHelper.SetVideoUser(videoIndex, targetUserId);
        }
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public final void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // The resumed instance is published through BussinessCenter.
        BussinessCenter.mContext = this;
        NBSAppInstrumentation.activityResumeEndIns();
    }


}
