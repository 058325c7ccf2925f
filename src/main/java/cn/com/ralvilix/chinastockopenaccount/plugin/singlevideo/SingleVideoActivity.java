/*
 * Records a video of the local user through the EvsaVel SDK. onCreate registers the activity as
 * the SDK's base and record listener, sets storage and options, picks a camera, and opens local
 * video and audio. Taps on the record button alternate between start and stop calls to
 * StreamRecordCtrlEx, and recordState chooses both the next call and the button icon. When the SDK
 * reports the finished file through OnEvsaVelRecordEvent, the user confirms or cancels and the
 * result goes back to the caller. onRestart re-registers the listeners and forces the stopped
 * state, while onDestroy releases capture, recording and listeners.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.singlevideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ralvilix.YinHeZhangTing.R;

import com.soltetra.evsavel.EvsaVelBaseEvent;
import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.EvsaVelRecordEvent;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import listener.CancelClickListener;
import listener.ExitConfirmListener;

import widget.LoadingDialogHelper;

/**
 * Records a single-user video through the EvsaVel SDK. A finished file is returned to the caller
 * as the "path" extra with RESULT_OK; a lost link, an empty file name or a user cancel returns
 * RESULT_CANCELED.
 */
@NBSInstrumented
public class SingleVideoActivity extends Activity implements
        EvsaVelBaseEvent,
        EvsaVelRecordEvent,
        View.OnClickListener{

    /**
     * 单录视频使用
     */
    public EvsaVelCoreSDK evsaVelSdk;
    /**
     * Holds the processing dialog created on each stop so that OnEvsaVelRecordEvent can dismiss
     * it; it stays null until the first stop.
     */
    public LoadingDialogHelper loadingDialog;
    public SurfaceView surfaceView;
    public ImageView recordButton;
    /**
     * 0 means idle and 1 means recording; it is also the index into recordIcons, so it must stay
     * within 0..1.
     */
    public int recordState;
    /**
     * Target user for every StreamRecordCtrlEx call, read from the launching intent's "userId"
     * extra; it is -1 when the caller leaves that extra out.
     */
    public int userId;
    // 录制标志位组合
    public final int recordFlags = 6711;
    /**
     * Index 0 is the idle icon and index 1 the recording icon, matching the values of recordState.
     */
    public final int[] recordIcons={R.drawable.singlevideorecordoff, R.drawable.singlevideorecordon};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.singlevideo_session);

        userId = getIntent().getIntExtra("userId",-1);
        //初始化sdk
        evsaVelSdk = EvsaVelCoreSDK.getInstance(this);
        // Both listeners must be set before recording starts, or OnEvsaVelRecordEvent never
        // reaches this screen and the processing dialog is never dismissed.
        evsaVelSdk.SetBaseEvent(this);
        evsaVelSdk.SetRecordSnapShotEvent(this);
        // The volume, sensors, camera context, recording folder and numbered SDK options are all
        // set before any capture is opened below; the recording folder sits under
        // EvsaVel/Recording on external storage.
        evsaVelSdk.AudioSetVolume(0,85);
        evsaVelSdk.mSensorHelper.InitSensor(getApplicationContext());
        EvsaVelCoreSDK.mCameraHelper.SetContext(getApplicationContext());
        EvsaVelCoreSDK.SetSDKOptionString(12, Environment.getExternalStorageDirectory() + "/EvsaVel/Recording/");
        EvsaVelCoreSDK.SetSDKOptionInt(54, 1);
        EvsaVelCoreSDK.SetSDKOptionInt(140, 0 );

        //将左边图标添加退出事件
        findViewById(R.id.actionbar_left_btn).setOnClickListener(this);
        //将标题加粗
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.getPaint().setFakeBoldText(true);

        surfaceView = (SurfaceView) findViewById(R.id.singleVideoSurface);
        recordButton=(ImageView) findViewById(R.id.singleVideo_Recording);

        String msg = getIntent().getStringExtra("msg");
        TextView tvMsg = (TextView) findViewById(R.id.tvMsg);

        tvMsg.setText(msg);//设置单录视频画面上需要录制的内容

        recordButton.setOnClickListener(this);

        if (EvsaVelCoreSDK.GetSDKOptionInt(95) == 3)
        {	// 由SDK的摄像头助手接管预览画面
            // Registering the helper as the holder callback lets it follow the surface as it is
            // created, changed and destroyed.
            surfaceView.getHolder().addCallback(EvsaVelCoreSDK.mCameraHelper);
        }
        // 选择默认的摄像头采集
        if (EvsaVelCoreSDK.GetSDKOptionInt(95) == 3)
        {
            // With a single camera the helper's default is kept; with more than one, index 1 is
            // requested.
            if (EvsaVelCoreSDK.mCameraHelper.GetCameraNumber() > 1) {
                // 默认打开前置摄像头
                EvsaVelCoreSDK.mCameraHelper.SelectVideoCapture(1);
            }
        }
        else
        {	// 其他采集模式下按名称查找前置摄像头
            // The match is case-sensitive and takes the first name containing "Front". With one
            // device or none, or with no match, the SDK's current capture device stays selected.
            String[] strVideoCaptures = evsaVelSdk.EnumVideoCapture();
            if (strVideoCaptures != null && strVideoCaptures.length > 1) {
                for(int index = 0; index < strVideoCaptures.length; index++) {
                    if (strVideoCaptures[index].indexOf("Front") >= 0) {
                        evsaVelSdk.SelectVideoCapture(strVideoCaptures[index]);
                        break;
                    }
                }
            }
        }
        // 打开本地视频采集及回显
        evsaVelSdk.UserCameraControl(-1, 1);
        // 打开本地音频采集及回放
        evsaVelSdk.UserSpeakControl(-1, 1);

        NBSAppInstrumentation.activityCreateEndIns();
    }

    //重新进入界面时需要重新初始化SDK等信息
    @Override
    public void onRestart(){
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());

        super.onRestart();

        evsaVelSdk.SetBaseEvent(this);
        evsaVelSdk.SetRecordSnapShotEvent(this);
        // 打开本地视频采集及回显
        evsaVelSdk.UserCameraControl(-1, 1);
        // 打开本地音频采集及回放
        evsaVelSdk.UserSpeakControl(-1, 1);
        // Coming back to the screen always restarts in the idle state: a stop request is sent in
        // case a recording was left running, and the icon is reset to match.
        recordState = 0;
        evsaVelSdk.StreamRecordCtrlEx(userId, 0, recordFlags, 0, "关闭视频录制");
        recordButton.setImageResource(recordIcons[recordState]);

        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // 关闭本地视频采集
        evsaVelSdk.UserCameraControl(-1, 0);
        // 停止本地音频采集
        evsaVelSdk.UserSpeakControl(-1, 0);
        // Stop is sent even when no recording is running; removeEvent then detaches this activity
        // as an SDK listener, and the sensors are released last.
        evsaVelSdk.StreamRecordCtrlEx(userId, 0, recordFlags, 0, "关闭视频录制");
        evsaVelSdk.removeEvent(this);
        evsaVelSdk.mSensorHelper.DestroySensor();
    }


    //点击按钮响应事件
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);

        // Toggles recording. Stopping shows a cancelable processing dialog, which
        // OnEvsaVelRecordEvent dismisses when the SDK reports the file.
        if(v.getId() == R.id.singleVideo_Recording){
            // Trace: at recordState 0 a tap sends start (second argument 1) and sets the state to
            // 1, so the icon becomes recordIcons[1]. The next tap sends stop (0), returns the
            // state to 0 and opens the processing dialog.
            if (recordState == 0) {
                evsaVelSdk.StreamRecordCtrlEx(userId, 1, recordFlags, 0, "开始录制");
                recordState = 1;
            } else {
                evsaVelSdk.StreamRecordCtrlEx(userId, 0, recordFlags, 0, "关闭录制");
                recordState = 0;
                // A new helper replaces any earlier one in loadingDialog, so only the latest
                // dialog can be dismissed by the record callback; because it is cancelable, the
                // user can also close it with back.
                LoadingDialogHelper uploading = new LoadingDialogHelper(this);
                uploading.init();
                uploading.setMessage("正在处理视频，请稍候...");
                uploading.dialog.setCancelable(true);
                uploading.style = 2;
                uploading.dimAmount = 0.5F;
                loadingDialog = uploading;
                if (!loadingDialog.isShowing()) {
                    uploading.dialog.show();
                }
            }
            recordButton.setImageResource(recordIcons[recordState]);
        }else if(v.getId() == R.id.actionbar_left_btn){
            // Leaving through the action bar sets no result, so the caller receives Android's
            // default RESULT_CANCELED.
            finish();
        }

        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

    /**
     * Snapshots are not used, so this callback does nothing.
     */
    @Override
    public void OnEvsaVelSnapShotEvent(int dwUserId, int dwErrorCode,
                                       String lpFileName, int dwFileDatetime, int dwFileBytes,
                                       String lpUserStr) {
    }
    @SuppressWarnings("deprecation")
    @Override
    public void OnEvsaVelRecordEvent(int dwUserId,
                                     int dwErrorCode, final String lpFileName, int dwElapse,
                                     int dwFlags, int dwParam, String lpUserStr) {

        // Both the helper and its inner dialog are checked, so nothing happens here if the
        // callback arrives before any stop or after the user has closed the dialog.
        if(loadingDialog!=null&&loadingDialog.isShowing()&&loadingDialog.dialog!=null&&loadingDialog.dialog.isShowing()){
            loadingDialog.dialog.dismiss();
        }

        // An empty or null file name means there is no usable recording: the user is asked to
        // retry and the caller gets RESULT_CANCELED.
        if (TextUtils.isEmpty(lpFileName)) {
            Toast.makeText(getApplicationContext(), "上传视频异常，请稍后重试", Toast.LENGTH_LONG).show();
            this.setResult(Activity.RESULT_CANCELED);
            this.finish();
        } else {
            // The prompt cannot be dismissed with back or an outside touch, so it closes only
            // through one of its two buttons. lpFileName is final so that the positive listener
            // can return it as the "path" extra.
            new AlertDialog.Builder(this)
                    .setMessage("确定上传视频?")
                    .setCancelable(false)
                    .setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    Intent intent = new Intent();
                                    intent.putExtra("path", lpFileName);
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.cancel();
                                    setResult(Activity.RESULT_CANCELED);
                                    finish();
                                }
                            }).show();
        }
    }

    @Override
    public void OnEvsaVelConnectMessage(boolean bSuccess) {

    }

    @Override
    public void OnEvsaVelLoginMessage(int dwUserId, int dwErrorCode) {
        //服务器登陆返回
    }

    @Override
    public void OnEvsaVelEnterRoomMessage(int dwRoomId, int dwErrorCode) {
        //房间登陆返回
    }

    @Override
    public void OnEvsaVelOnlineUserMessage(int dwUserNum, int dwRoomId) {
        //房间返回之后（能得到房间里面的人数多少返回结果）
    }

    @Override
    public void OnEvsaVelUserAtRoomMessage(int dwUserId, boolean bEnter) {
        //用户输入出事件
    }

    /**
     * A dropped SDK link stops local capture and ends the screen as cancelled, whatever the
     * recording state was.
     */
    @Override
    public void OnEvsaVelLinkCloseMessage(int dwErrorCode) {
        // 关闭本地视频采集
        evsaVelSdk.UserCameraControl(-1, 0);
        // 停止本地音频采集
        evsaVelSdk.UserSpeakControl(-1, 0);
        this.setResult(Activity.RESULT_CANCELED);
        finish();
    }
    /**
     * 按返回键时询问用户是否退出视频录制
     */
    @Override
    @SuppressWarnings("deprecation")
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only BACK opens the exit prompt and is consumed; every other key is passed to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //询问用户是否退出
            new AlertDialog.Builder(this).setMessage("确定要退出视频录制 ?").setCancelable(false).setPositiveButton("确定", new ExitConfirmListener(this)).setNegativeButton("取消", new CancelClickListener()).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
