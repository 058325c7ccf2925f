/*
 * Connects to a video server given in the intent, logs in, enters a room and then hands off to
 * SingleVideoActivity, returning that activity's result to its caller. Each stage waits for an SDK
 * callback on this class: Connect leads to OnEvsaVelConnectMessage, which calls Login, whose
 * answer in OnEvsaVelLoginMessage calls EnterRoom, whose answer in OnEvsaVelEnterRoomMessage
 * starts SingleVideoActivity. A failed stage, a lost link or the cancel button finishes with
 * RESULT_CANCELED, and onDestroy leaves the room, logs out and releases the SDK. Connect runs only
 * once camera, audio and audio-settings permissions are held.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.singlevideo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ralvilix.YinHeZhangTing.R;

import com.soltetra.evsavel.EvsaVelBaseEvent;
import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

/**
 * 连接视频服务器并进入房间的界面
 */
@NBSInstrumented
public class EvsavelConnectActivity extends Activity implements EvsaVelBaseEvent,
        View.OnClickListener {
    /**
     * Set up in onCreate; stays null only if onCreate leaves early on a bad port.
     */
    public EvsaVelCoreSDK evsaVelSdk;
    public String userName;
    public String ip;
    public String msg;
    /**
     * Parsed from the "port" string extra.
     */
    public int port;
    /**
     * User id from a successful login, forwarded to SingleVideoActivity.
     */
    public int userId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uex_evsavel_main_layout);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        userName = getIntent().getStringExtra("userName");
        ip = getIntent().getStringExtra("ip");
        msg = getIntent().getStringExtra("msg");
        try {
            // Integer.parseInt throws NumberFormatException for both a null and a non-numeric
            // port, so either ends the activity cancelled before the SDK is touched.
            port = Integer.parseInt(getIntent().getStringExtra("port"));
        } catch (NumberFormatException e) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            // Closes the trace begun at the top of onCreate on this early exit as well.
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        // evsaVelSdk starts null on every new instance, so SDK setup runs once per onCreate.
        if (evsaVelSdk == null) {
            // SDK对象初始化
            evsaVelSdk = EvsaVelCoreSDK.getInstance(this);
            // From here on, callbacks go to this activity's On* methods, and they must be in place
            // before Connect.
            evsaVelSdk.SetBaseEvent(this);
            evsaVelSdk.InitSDK(Build.VERSION.SDK_INT, 0);
            EvsaVelCoreSDK.SetSDKOptionInt(98, 1);
        }
        ((TextView) findViewById(R.id.queue_show)).setText("正在链接服务器，请稍候...");
        findViewById(R.id.queue_btn1).setOnClickListener(this);
        // Below Android 6.0 the permissions come with install, so connecting starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//6.0才用动态权限
            int isGetCamera = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            int isGetVoice = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
            int isGetMODIFYAUDIO = ContextCompat.checkSelfPermission(this, Manifest.permission.MODIFY_AUDIO_SETTINGS);
            if (isGetCamera != PackageManager.PERMISSION_GRANTED
                    || isGetVoice != PackageManager.PERMISSION_GRANTED
                    || isGetMODIFYAUDIO != PackageManager.PERMISSION_GRANTED) {
                // Request code 1 is matched in onRequestPermissionsResult, which then connects or
                // finishes.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS}, 1);
            } else {
                // Options are applied before every Connect call, on each of the three connect
                // paths.
                setSdkOptions();
                evsaVelSdk.Connect(ip, port);
            }
        } else {
            setSdkOptions();
            evsaVelSdk.Connect(ip, port);
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Results follow the order of the requested array; an empty array, as when the request
            // is interrupted, counts as denied.
            if (grantResults.length >= 3
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED
                    && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                setSdkOptions();
                evsaVelSdk.Connect(ip, port);
            } else {
                // Finishing without setResult gives the caller Activity.RESULT_CANCELED, the
                // default result.
                finish();
            }
        }
    }

    @Override
    public final void OnEvsaVelConnectMessage(boolean connected) {
        if (connected == false) {
            Toast.makeText(this, "链接服务器失败", Toast.LENGTH_LONG).show();
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            // Login's outcome arrives in OnEvsaVelLoginMessage.
            evsaVelSdk.Login(userName, "");
        }

    }

    @Override
    public final void OnEvsaVelLoginMessage(int userId, int errorCode) {

        if (errorCode == 0) {//登陆成功
            // Math.random() is in [0, 1), so the id lies in 0 to 2147483646; 0.5 gives 1073741823
            // after truncation.
            int roomID = (int) (Math.random() * Integer.MAX_VALUE);
            evsaVelSdk.EnterRoom(roomID, "");
            // Kept so OnEvsaVelEnterRoomMessage can pass it on as the "userId" extra.
            this.userId = userId;
        } else {
            Toast.makeText(this, "登陆服务器失败,请稍候重试", Toast.LENGTH_LONG).show();
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public final void OnEvsaVelEnterRoomMessage(int dwRoomId, int dwErrorCode) {

        if (dwErrorCode != 0) {
            Toast.makeText(this, "登陆房间失败,请稍候重试", Toast.LENGTH_LONG).show();
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            Intent intent = new Intent(EvsavelConnectActivity.this, cn.com
                    .ralvilix.chinastockopenaccount.plugin.singlevideo.SingleVideoActivity.class);
            intent.putExtra("msg", msg);
            intent.putExtra("userId", userId);

            // Request code 1 is not checked by onActivityResult, which forwards any result.
            startActivityForResult(intent, 1);
        }

    }


    @Override
    public final void OnEvsaVelLinkCloseMessage(int dwErrorCode) {

        Toast.makeText(this, "链接中断,请稍候重试", Toast.LENGTH_LONG).show();

        // The session is closed on the SDK side before finishing; onDestroy repeats these calls
        // and then releases the SDK.
        evsaVelSdk.LeaveRoom(-1);
        evsaVelSdk.Logout();

        setResult(Activity.RESULT_CANCELED);
        finish();

    }

    /**
     * Both room-event callbacks are required by EvsaVelBaseEvent and do nothing here.
     */
    @Override
    public final void OnEvsaVelOnlineUserMessage(int dwUserNum, int dwRoomId) {
    }

    @Override
    public final void OnEvsaVelUserAtRoomMessage(int dwUserId, boolean bEnter) {


    }

    /**
     * Applies a fixed list of integer options through the static SetSDKOptionInt; it runs before
     * each Connect so every session starts with the same settings. Option 98 is also set once in
     * onCreate.
     */
    public final void setSdkOptions() {
        //START SDK内部参数设置
        EvsaVelCoreSDK.SetSDKOptionInt(54, 1);
        EvsaVelCoreSDK.SetSDKOptionInt(30, 150000);
        EvsaVelCoreSDK.SetSDKOptionInt(33, 10);
        EvsaVelCoreSDK.SetSDKOptionInt(32, 40);
        EvsaVelCoreSDK.SetSDKOptionInt(38, 320);
        EvsaVelCoreSDK.SetSDKOptionInt(39, 480);
        EvsaVelCoreSDK.SetSDKOptionInt(34, 3);
        EvsaVelCoreSDK.SetSDKOptionInt(35, 1);
        EvsaVelCoreSDK.SetSDKOptionInt(40, 1);
        EvsaVelCoreSDK.SetSDKOptionInt(92, 1);
        EvsaVelCoreSDK.SetSDKOptionInt(3, 1);
        EvsaVelCoreSDK.SetSDKOptionInt(18, 0);
        EvsaVelCoreSDK.SetSDKOptionInt(94, 0);
        EvsaVelCoreSDK.SetSDKOptionInt(96, 0);
        EvsaVelCoreSDK.SetSDKOptionInt(84, 0);
        EvsaVelCoreSDK.SetSDKOptionInt(98, 1);
        //END SDK内部参数设置
    }

    // Activty切换
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {

        // SingleVideoActivity's result code and data become this activity's own result and it
        // finishes, so the plugin receives them in a single step.
        super.onActivityResult(requestCode, resultCode, data);
        setResult(resultCode, data);
        finish();


    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // The queue_btn1 button cancels: the session is closed and the caller gets
        // RESULT_CANCELED.
        if (view.getId() == R.id.queue_btn1) {
            evsaVelSdk.LeaveRoom(-1);
            evsaVelSdk.Logout();
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        // A null SDK means onCreate stopped at the port check, so there is no session to close.
        if (evsaVelSdk != null) {
            evsaVelSdk.LeaveRoom(-1);
            evsaVelSdk.Logout();
            evsaVelSdk.Release();
        }

    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * These lifecycle overrides only wrap the superclass call in instrumentation hooks.
     */
    @Override
    public final void onRestart() {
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

}
