/*
 * Runs a customer through a video-service queue with EvsaVelCoreSDK and returns the outcome to the
 * screen that started it. onCreate reads the server, branch, queue and user extras, checks camera
 * and audio permissions, applies configureSdk and connects. The connect and login callbacks then
 * log in, and object events pick the branch by name from names gathered earlier, then pick the
 * queue by name and keep the on-screen position current. A videoCall command received as a data
 * buffer starts a call. When the SDK reports the call start, RalvilixVideoActivity is launched
 * through the static BussinessCenter.mContext, which onResume points at this instance, and its
 * result is copied to this screen's result. Connect, login, lookup and link failures finish with
 * RESULT_CANCELED.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.evsavel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ralvilix.YinHeZhangTing.R;

import com.soltetra.evsavel.EvsaVelBaseEvent;
import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.EvsaVelObjectEvent;
import com.soltetra.evsavel.EvsaVelTransDataEvent;
import com.soltetra.evsavel.EvsaVelVideoCallEvent;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.ralvilix.evsavel.BussinessCenter;
import com.ralvilix.evsavel.ConfigEntity;
import com.ralvilix.evsavel.ConfigService;
import videocall.QueueButtonListener;
import com.ralvilix.evsavel.BaseMethod;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 视频排队
 */
@NBSInstrumented
public class RalvilixEvsaVelActivity extends Activity implements
        EvsaVelBaseEvent, EvsaVelObjectEvent, EvsaVelVideoCallEvent, EvsaVelTransDataEvent {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Obtained in onCreate and released in onDestroy; all four callback interfaces of this
     * activity are registered on it.
     */
    public EvsaVelCoreSDK evsaVel;
    public String serverIp;
    public int serverPort;
    public String branchName;
    public String queueName;
    public String userName;
    public String appId;
    public int branchId;
    public int queueId;
    /**
     * Set from the targetUserId field of an auto-mode videoCall command and used as the callee of
     * the outgoing call; it is 0 when the field is missing, since optInt defaults to 0.
     */
    public int targetUserId; // 目标用户ID
    public TextView queueShowView;
    public TextView queueTimeView;
    /**
     * Maps object ids to the names read when eventType 1 arrives. Case 2 searches it for
     * branchName, so it must be filled before that event.
     */
    public final HashMap branchNames;

    /**
     * The found flag is local and starts false on every call, so a lookup in case 2 or 402 never
     * inherits a match from an earlier event.
     */
    @Override
    public final void OnEvsaVelObjectEvent(int objectType, int objectId, int eventType, int param1, int param2, int param3, int param4, String stringParam) {
        boolean found = false;
        switch(eventType) {
            case 1:
                // The name is always read as object type 4, field 8, for this objectId, whatever
                // objectType the event carries; a repeated id overwrites its earlier name.
                this.branchNames.put(objectId, EvsaVelCoreSDK.ObjectGetStringValue(4, objectId, 8));
                break;
            case 2:
                if (objectType == 4) {
                    // The scan follows HashMap order, so if two ids carry the same name, which one
                    // becomes branchId is not fixed. The first match is passed to ObjectControl
                    // with 401 and the scan stops.
                    Iterator iterator = this.branchNames.entrySet().iterator();

                    while(iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry)iterator.next();
                        if (((String)entry.getValue()).equals(this.branchName)) {
                            this.branchId = ((Integer)entry.getKey()).intValue();
                            EvsaVelCoreSDK.ObjectControl(4, this.branchId, 401, 0, 0, 0, 0, "");
                            found = true;
                            break;
                        }
                    }

                    // An empty map or no equal name, for example when branchName is null, ends the
                    // screen with a message and RESULT_CANCELED.
                    if (!found) {
                        Toast.makeText(this, "\u670d\u52a1\u5668\u914d\u7f6e\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_LONG).show();
                        this.setResult(Activity.RESULT_CANCELED);
                        this.finish();
                    }
                }
                break;
            case 402:
                // Queues are matched by name and the first match wins. queueId then holds that
                // queue's id.
                int[] queueIds = EvsaVelCoreSDK.ObjectGetIdList(5);

                for(int index = 0; index < queueIds.length; ++index) {
                    if (EvsaVelCoreSDK.ObjectGetStringValue(5, queueIds[index], 8).equals(this.queueName)) {
                        this.queueId = queueIds[index];
                        EvsaVelCoreSDK.ObjectControl(5, this.queueId, 501, 0, 0, 0, 0, "");
                        found = true;
                        break;
                    }
                }

                // An empty id list or no equal name leads to the same failure exit as the branch
                // lookup.
                if (!found) {
                    Toast.makeText(this, "\u670d\u52a1\u5668\u914d\u7f6e\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_LONG).show();
                    this.setResult(Activity.RESULT_CANCELED);
                    this.finish();
                }
                break;
            case 501:
                // Events for other queue ids are ignored. The shown place is the read position
                // plus one, so a position value of 0 reads as first.
                if (this.queueId == objectId) {
                    int queueLength = EvsaVelCoreSDK.ObjectGetIntValue(5, objectId, 504);
                    int position = EvsaVelCoreSDK.ObjectGetIntValue(5, objectId, 502);
                    this.queueShowView.setText("\u5f53\u524d\u6392\u961f\u4eba\u6570\u5171:" + queueLength + "\u4eba,\u60a8\u73b0\u5728\u6392\u5728\u7b2c " + (position + 1) + " \u4f4d");
                }
                break;
            case 502:
                // Reads the joined queue through queueId, not objectId.
                int queueLength = EvsaVelCoreSDK.ObjectGetIntValue(5, this.queueId, 504);
                int position = EvsaVelCoreSDK.ObjectGetIntValue(5, this.queueId, 502);
                this.queueShowView.setText("\u5f53\u524d\u6392\u961f\u4eba\u6570\u5171:" + queueLength + "\u4eba,\u60a8\u73b0\u5728\u6392\u5728\u7b2c " + (position + 1) + " \u4f4d");
        }

    }

    @Override
    public final void OnEvsaVelVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam, String userStr) {
        switch(dwEventType) {
            case 1:
                // Called before the static fields of BussinessCenter are read. Its return value is
                // not used.
                BussinessCenter.getBussinessCenter();
                // Answers the incoming call from dwUserId with code 2 through the SDK instance
                // that BussinessCenter holds statically.
                BussinessCenter.evsavel.VideoCallControl(2, dwUserId, 0, 0, 0, "");
                break;
            case 2: {
                BussinessCenter holder = BussinessCenter.getBussinessCenter();
                // Some codes finish BussinessCenter.mContext here. stopSessionMusic below still runs for
                // every code, and any nonzero code also finishes this activity.
                switch(dwErrorCode) {
                    case 100101:
                        BaseMethod.showToast("\u5ea7\u5e2d\u53d6\u6d88\u547c\u53eb", BussinessCenter.mContext);
                        holder.stopSessionMusic();
                        BussinessCenter.mContext.finish();
                        break;
                    case 100102:
                        BaseMethod.showToast("\u547c\u53eb\u7528\u6237\u4e0d\u5728\u7ebf", BussinessCenter.mContext);
                        holder.stopSessionMusic();
                        BussinessCenter.mContext.finish();
                        break;
                    case 100103:
                        BaseMethod.showToast("\u547c\u53eb\u5bf9\u8c61\u6b63\u5fd9\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", BussinessCenter.mContext);
                        break;
                    case 100104:
                        BaseMethod.showToast("\u8ba4\u8bc1\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", BussinessCenter.mContext);
                        break;
                    case 100105:
                        BaseMethod.showToast("\u547c\u53eb\u8d85\u65f6", BussinessCenter.mContext);
                        break;
                    case 100106:
                        BaseMethod.showToast("\u5bf9\u65b9\u7f51\u7edc\u5f02\u5e38", BussinessCenter.mContext);
                        holder.stopSessionMusic();
                        // Only this code sets RESULT_CANCELED on BussinessCenter.mContext before
                        // finishing it; the other finishing codes leave whatever result it had.
                        BussinessCenter.mContext.setResult(Activity.RESULT_CANCELED);
                        BussinessCenter.mContext.finish();
                        break;
                    default:
                        break;
                }

                holder.stopSessionMusic();
                if (dwErrorCode != 0) {
                    this.finish();
                }
                break;
            }
            case 3: {
                // The name is read for dwUserId, the other user in this call.
                String clientName = EvsaVelCoreSDK.ObjectGetStringValue(8, dwUserId, 8);
                BussinessCenter.getBussinessCenter();
                // clientUrl is copied from this activity's own launching intent and is null if
                // that intent lacks it.
                String clientUrl = this.getIntent().getStringExtra("clientUrl");
                Intent intent = new Intent();
                intent.putExtra("dwTargetUserId", dwUserId);
                intent.putExtra("roomId", dwParam);
                intent.putExtra("clientName", clientName);
                intent.putExtra("clientUrl", clientUrl);
                // The video screen is started from BussinessCenter.mContext with request code 1.
                // While onResume has set mContext to this instance, the result arrives in
                // onActivityResult below.
                intent.setClass(BussinessCenter.mContext, RalvilixVideoActivity.class);
                BussinessCenter.mContext.startActivityForResult(intent, 1);
                break;
            }
            case 4:
                // For event 4, any dwParam other than 2 finishes the screen without setting a
                // result, and 2 keeps it open.
                if (dwParam != 2) {
                    this.finish();
                }
                break;
        }

    }

    /**
     * Only prepares the branch name map; the fields read from the intent are set in onCreate.
     */
    public RalvilixEvsaVelActivity() {
        this.branchNames = new HashMap();
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(msg.what == 1) {
                    int waitSeconds = EvsaVelCoreSDK.ObjectGetIntValue(5, RalvilixEvsaVelActivity.this.queueId, 508);
                    TextView timeView = RalvilixEvsaVelActivity.this.queueTimeView;
                    StringBuilder builder = new StringBuilder("\u60a8\u5df2\u7b49\u5f85\u4e86 ");
                    new String();
                    int hours = waitSeconds / 3600;
                    int minutes = waitSeconds / 60 % 60;
                    int seconds = waitSeconds % 60;
                    String hourText = (hours >= 10 ? new StringBuilder("") : new StringBuilder("0")).append(hours).toString();
                    String minuteText = (minutes >= 10 ? new StringBuilder("") : new StringBuilder("0")).append(minutes).toString();
                    String secondText = (seconds >= 10 ? new StringBuilder("") : new StringBuilder("0")).append(seconds).toString();

                    timeView.setText(builder.append(hourText + "\u65f6" + minuteText + "\u5206" + secondText + "\u79d2").toString());
                }

            }
        };
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.uex_evsavel_main_layout);
        // The screen stays on while waiting in the queue.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.userName = this.getIntent().getStringExtra("userName");
        this.serverIp = this.getIntent().getStringExtra("ip");
        // A missing or non-numeric port extra finishes the screen with result 0.
        try {
            this.serverPort = Integer.parseInt(this.getIntent().getStringExtra("port"));
        } catch (NumberFormatException e) {
            this.setResult(Activity.RESULT_CANCELED);
            this.finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        // branch, queue and appid may be absent. A null appid only skips option 300 below, while a
        // null branch or queue makes the later name lookups fail.
        this.branchName = this.getIntent().getStringExtra("branch");
        this.queueName = this.getIntent().getStringExtra("queue");
        this.appId = this.getIntent().getStringExtra("appid");

        if(this.evsaVel == null) {
            this.evsaVel = EvsaVelCoreSDK.getInstance(this);
        }

        // All four callback targets are set before InitSDK and Connect, so they are in place
        // before any connection starts.
        this.evsaVel.SetBaseEvent(this);
        this.evsaVel.SetObjectEvent(this);
        this.evsaVel.SetVideoCallEvent(this);
        this.evsaVel.SetTransDataEvent(this);
        this.evsaVel.InitSDK(android.os.Build.VERSION.SDK_INT, 0);

        // configureSdk writes option 98 again from the loaded config, so this value holds only
        // until configureSdk runs, which happens before Connect.
        EvsaVelCoreSDK.SetSDKOptionInt(98, 1);

        if(this.appId != null) {
            EvsaVelCoreSDK.SetSDKOptionString(300, this.appId);
        }

        this.queueShowView = (TextView)this.findViewById(R.id.queue_show);
        this.queueShowView.setText("\u6b63\u5728\u8f7d\u5165");
        this.queueTimeView = (TextView)this.findViewById(R.id.queue_time);
        this.findViewById(R.id.queue_btn1).setOnClickListener(new QueueButtonListener(this));
        // On Android 6.0 and later, if camera, record audio or modify audio settings is missing,
        // all three are requested with code 1, and configureSdk plus Connect wait for
        // onRequestPermissionsResult. Otherwise they run at once.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, "android.permission.MODIFY_AUDIO_SETTINGS") != PackageManager.PERMISSION_GRANTED)) {
            String[] permissions = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.MODIFY_AUDIO_SETTINGS"};
            ActivityCompat.requestPermissions(this, permissions, 1);
        } else {
            this.configureSdk();
            Log.i("queuedev", "connect");
            this.evsaVel.Connect(this.serverIp, this.serverPort);
        }

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Tears down in this order: BussinessCenter's release first, then leaving the room,
        // logging out and releasing the SDK.
        BussinessCenter.getBussinessCenter().realse();
        if (this.evsaVel != null) {
            this.evsaVel.LeaveRoom(-1);
            this.evsaVel.Logout();
            this.evsaVel.Release();
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch(requestCode) {
            case 1:
                // Fewer than three results, as with a cancelled request that returns an empty
                // array, count as a refusal, and request codes other than 1 are ignored. The
                // dialog can re-request any number of times, and its negative button finishes
                // without setting a result, so the caller sees the default RESULT_CANCELED.
                if(grantResults.length < 3 || grantResults[0] != PackageManager.PERMISSION_GRANTED || grantResults[1] != PackageManager.PERMISSION_GRANTED || grantResults[2] != PackageManager.PERMISSION_GRANTED) {
                    (new AlertDialog.Builder(this)).setTitle("\u63d0\u793a").setMessage("\u6b64\u4e1a\u52a1\u9700\u8981\u60a8\u5f00\u542f\u6444\u50cf\u5934\u53ca\u9ea6\u514b\u98ce\u6743\u9650").setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String[] requested = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO", "android.permission.MODIFY_AUDIO_SETTINGS"};
                            ActivityCompat.requestPermissions(RalvilixEvsaVelActivity.this, requested, 1);
                        }
                    }).setNegativeButton("\u9000\u51fa", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RalvilixEvsaVelActivity.this.finish();
                        }
                    }).create().show();
                    return;
                } else {
                    this.configureSdk();
                    Log.i("queuedev", "connect");
                    this.evsaVel.Connect(this.serverIp, this.serverPort);
                    return;
                }
        }

    }

    @Override
    public final void OnEvsaVelConnectMessage(boolean bSuccess) {
        Log.i("queuedev", "OnEvsaVelConnectMessage " + bSuccess);
        // A failed connect closes with RESULT_CANCELED. On success the login call depends on
        // appId: null or empty uses Login with an empty second argument, otherwise LoginEx passes
        // userName in both name positions together with appId.
        if(!bSuccess) {
            Toast.makeText(this, "\u94fe\u63a5\u670d\u52a1\u5668\u5931\u8d25", Toast.LENGTH_LONG).show();
            this.setResult(Activity.RESULT_CANCELED);
            this.finish();
        } else if(TextUtils.isEmpty(this.appId)) {
            this.evsaVel.Login(this.userName, "");
        } else {
            this.evsaVel.LoginEx(this.userName, -1, this.userName, this.appId, 0, "", "");
        }

    }

    @Override
    public final void OnEvsaVelLoginMessage(int dwUserId, int dwErrorCode) {
        Log.i("queuedev", "OnEvsaVelLoginMessage " + dwUserId);
        // On login failure a message is shown and the screen closes with RESULT_CANCELED.
        if(dwErrorCode == 0) {
            // The user-object settings need dwUserId from this login, so they run only after it
            // succeeds.
            EvsaVelCoreSDK.SetSDKOptionInt(200, 0);
            EvsaVelCoreSDK.ObjectSetIntValue(8, dwUserId, 9, 10);
            EvsaVelCoreSDK.ObjectSetIntValue(8, dwUserId, 10, 0);
            EvsaVelCoreSDK.ObjectControl(4, -1, 3, dwUserId, 0, 0, 0, "");
        } else {
            Toast.makeText(this.getApplicationContext(), "\u94fe\u63a5\u5931\u8d25\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5", Toast.LENGTH_LONG).show();
            this.setResult(Activity.RESULT_CANCELED);
            this.finish();
        }

    }

    @Override
    public final void OnEvsaVelTransBuffer(int dwUserId, byte[] buf, int len) {
        try {
            // The whole buffer is decoded as GBK text and parsed as JSON. Bad text, malformed JSON
            // or an unavailable charset is caught and printed, and nothing else happens.
            if(buf != null) {
                String text = new String(buf, "GBK");
                JSONObject command = new JSONObject(text);
                // Only commandType videoCall with isAutoMode exactly 1 places a call to
                // targetUserId, and messageChat shows its content as a toast. Any other command is
                // ignored, so a videoCall with isAutoMode 0 does nothing.
                if("videoCall".equals(command.optString("commandType")) && command.optInt("isAutoMode") == 1) {
                    this.targetUserId = command.optInt("targetUserId");
                    this.evsaVel.VideoCallControl(1, this.targetUserId, 0, 0, 0, "");
                } else {
                    if("messageChat".equals(command.optString("commandType"))) {
                        String content = command.optString("content");
                        Toast.makeText(this.getApplicationContext(), content, Toast.LENGTH_LONG).show();
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void OnEvsaVelUserAtRoomMessage(int dwUserId, boolean bEnter) {
    }

    @Override
    public final void OnEvsaVelLinkCloseMessage(int dwErrorCode) {
        // A dropped link leaves the room and logs out but keeps the SDK instance, which onDestroy
        // releases after finish.
        this.evsaVel.LeaveRoom(-1);
        this.evsaVel.Logout();
        Toast.makeText(this, "\u7f51\u7edc\u5df2\u65ad\u5f00!", Toast.LENGTH_LONG).show();
        this.setResult(Activity.RESULT_CANCELED);
        this.finish();
    }

    @Override
    public final void OnEvsaVelEnterRoomMessage(int dwRoomId, int dwErrorCode) {
    }

    public final void configureSdk() {
        ConfigEntity options = ConfigService.LoadConfig(this);
        // Config mode 1 applies the stored video settings. Option 31 is set only when the bitrate
        // is 0, and option 32 gets four times the frame rate, so 15 fps gives 60.
        if(options.configMode == 1) {
            EvsaVelCoreSDK.SetSDKOptionInt(30, options.videoBitrate);
            if(options.videoBitrate == 0) {
                EvsaVelCoreSDK.SetSDKOptionInt(31, options.videoQuality);
            }

            EvsaVelCoreSDK.SetSDKOptionInt(33, options.videoFps);
            EvsaVelCoreSDK.SetSDKOptionInt(32, options.videoFps * 4);
            EvsaVelCoreSDK.SetSDKOptionInt(38, options.resolution_width);
            EvsaVelCoreSDK.SetSDKOptionInt(39, options.resolution_height);
            EvsaVelCoreSDK.SetSDKOptionInt(34, options.videoPreset);
        }

        // These are written in every mode, including configMode itself as option 35.
        EvsaVelCoreSDK.SetSDKOptionInt(54, 1);
        EvsaVelCoreSDK.SetSDKOptionInt(35, options.configMode);
        EvsaVelCoreSDK.SetSDKOptionInt(40, options.enableP2P);
        EvsaVelCoreSDK.SetSDKOptionInt(92, options.videoOverlay);
        EvsaVelCoreSDK.SetSDKOptionInt(3, options.enableAEC);
        EvsaVelCoreSDK.SetSDKOptionInt(18, options.useHWCodec);
        EvsaVelCoreSDK.SetSDKOptionInt(94, options.videorotatemode);
        EvsaVelCoreSDK.SetSDKOptionInt(96, options.fixcolordeviation);
        EvsaVelCoreSDK.SetSDKOptionInt(84, options.videoShowGPURender);
        EvsaVelCoreSDK.SetSDKOptionInt(98, options.videoAutoRotation);
        EvsaVelCoreSDK.SetSDKOptionInt(1, 0);
        EvsaVelCoreSDK.SetSDKOptionInt(2, 1);
        EvsaVelCoreSDK.SetSDKOptionInt(3, 1);
        EvsaVelCoreSDK.SetSDKOptionInt(4, 1);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For any request code, the video screen's result code and data become this activity's
        // result, and the queue screen closes so its caller receives them.
        this.setResult(resultCode, data);
        this.finish();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void OnEvsaVelTransFile(int dwUserId, String FileName, String TempFilePath, int dwFileLength, int wParam, int lParam, int dwTaskId) {
    }

    @Override
    public final void OnEvsaVelSDKFilterData(byte[] buf, int len) {
    }

    @Override
    public final void OnEvsaVelOnlineUserMessage(int dwUserNum, int dwRoomId) {
    }

    @Override
    public final void OnEvsaVelTransBufferEx(int dwUserId, byte[] buf, int len, int wParam, int lParam, int dwTaskId) {
    }

    /**
     * Each lifecycle override from here on wraps or precedes the super call with the tracing
     * library's begin and end hooks.
     */
    @Override
    public final void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public final void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        // Makes the call handlers that go through BussinessCenter.mContext act on this instance.
        BussinessCenter.mContext = this;
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public final void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    public final void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }
}
