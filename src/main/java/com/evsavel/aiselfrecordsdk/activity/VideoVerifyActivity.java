/*
 * Runs the face-verification screen that must succeed before recording starts. Creation inflates
 * the layout and asks for storage, microphone and camera permissions. Only once all of them are
 * granted does it enter the video room, build the verification fragment and, after the room is
 * entered, create the AI robot and open the camera and microphone. Robot and link events, button
 * clicks and the back key drive three overlays: error, exit and success. Every exit path goes
 * through relase(), which closes the devices, destroys the robot and leaves the room; the
 * isRelease flag keeps onDestroy from repeating that work.
 */
package com.evsavel.aiselfrecordsdk.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evsavel.aiselfrecordsdk.R;
import com.evsavel.aiselfrecordsdk.component.BRAiSelfRecordSDK;
import com.evsavel.aiselfrecordsdk.component.model.BusinessResult;
import com.evsavel.aiselfrecordsdk.component.model.CustomerErrorCode;
import com.evsavel.aiselfrecordsdk.fragment.EvsaVelAIBaseView;
import com.evsavel.aiselfrecordsdk.fragment.EvsaVelLivingVerifyFragment;
import com.evsavel.aiselfrecordsdk.util.UIAction;
import com.evsavel.aiselfrecordsdk.util.business.BusinessInitUtils;
import com.evsavel.aiselfrecordsdk.view.SelectDialog;
import com.evsavel.common.util.LogUtils;
import com.evsavel.common.util.PermissionsUtils;
import com.evsavel.common.util.SDKLogUtils;
import com.soltetra.evsavel.ai.EvsaVelAIEvent;
import com.soltetra.evsavel.ai.EvsaVelAIRobot;
import com.soltetra.evsavel.main.EvsaVelCallbackEvent;
import com.soltetra.evsavel.main.EvsaVelLinkCloseEvent;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.microphone.EvsaVelMicrophone;
import com.soltetra.evsavel.util.json.JSONObject;
import com.soltetra.evsavel.video.EvsaVelCamera;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.List;

@NBSInstrumented
public class VideoVerifyActivity extends BaseActivity implements View.OnClickListener, EvsaVelAIEvent, EvsaVelLinkCloseEvent, PermissionsUtils.PermissionCallback {
    public static final int LIVE_DIGITAL_VERIFY = 1;
    public static final int LIVE_LD_VERIFY = 2;
    public NBSTraceUnit _nbs_trace;
    private int mScreenWidth;
    private int mScreenHeight;
    private EvsaVelSDK mEvsaVelSDK;
    private String mRobotId;
    private LinearLayout mLocalView;
    private EvsaVelCamera mCamera;
    private EvsaVelMicrophone mMicrophone;
    private RelativeLayout mErrTipLayout;
    private TextView mErrContentView;
    private int currentVerify = -1;
    private SparseArray<EvsaVelAIBaseView> fragmentSparseArray;
    private EvsaVelAIRobot mEvsaVelAiRobot;
    private boolean isShowErr = false;
    private View mExitTipLayout;
    private View mSuccessTipLayout;
    private TextView mSuccessTipContentView;
    private AlertDialog mPermissionDialog;
    private SelectDialog mJumpDialog;
    private boolean isRelease = false;
    private String[] mPermissions;
    private boolean mIsNeedRelease;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing instrumentation brackets the whole of creation. setContentView must run before
        // initView, because initView looks up views from this layout. SDK and fragment setup wait
        // for the permission callbacks rather than running here.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aiselfrecord_activity_video_verify);
        BusinessInitUtils.checkTipMediaFile(this);
        initView();
        requestPermission();
        NBSAppInstrumentation.activityCreateEndIns();//结束
    }

    private void initSDK() {
        if (mEvsaVelSDK == null) {
            mEvsaVelSDK = EvsaVelSDK.getInstance();
        }
        mEvsaVelSDK.registerLinkCloseEvent(this);
        // The result arrives through a callback. An errCode of 0 means the room was entered: the
        // robot is created first, then the local camera and microphone are opened. Any other code
        // shows a toast, releases everything and reports the result upward before finishing.
        mEvsaVelSDK.enterRoom(mEvsaVelSDK.myUserid + "", "", new EvsaVelCallbackEvent() {

            @Override
            public void onCallbackEvent(EvsaVelResult evsaVelResult, JSONObject jsonObject) {
                if (evsaVelResult.errCode == 0) {
                    createEvsaVelAiRobotAndSetInFragment();
                    openLocalDevice();
                } else {
                    UIAction.makeToast(VideoVerifyActivity.this, "进入房间失败", Toast.LENGTH_SHORT).show();
                    okAndFinish(evsaVelResult);
                }
            }
        });
    }

    /**
     * Each device is closed only if it was opened at least once, so calling this before the room
     * is entered does nothing.
     */
    private void closeLocalDevice() {
        if (mCamera != null) {
            mCamera.close();
        }

        if (mMicrophone != null) {
            mMicrophone.close();
        }
    }

    /**
     * Only the LIVE_LD_VERIFY slot is filled, so currentVerify becomes 2 and every later
     * fragmentSparseArray.get(currentVerify) call resolves to this fragment.
     */
    private void initData() {
        fragmentSparseArray = new SparseArray<>();
        fragmentSparseArray.append(LIVE_LD_VERIFY, new EvsaVelLivingVerifyFragment());
        replaceFragment(LIVE_LD_VERIFY);
    }

    /**
     * 创建anychatAi的机器人并通知当前Fragment
     */
    private void createEvsaVelAiRobotAndSetInFragment() {
        // A robot is created only when none exists or the existing one is no longer alive. The
        // array guard skips the hand-over to the fragment when initData has not built the array
        // yet.
        if (!isEvsaVelRobotIsAlive()) {
            mEvsaVelAiRobot = EvsaVelSDK.getInstance().createRobot(this);
            if (fragmentSparseArray != null && fragmentSparseArray.size() != 0) {
                fragmentSparseArray.get(currentVerify).setRobot(mEvsaVelAiRobot);
            }
        }
    }

    private void initView() {
        // The real screen size is cached here so that adjustLocalVideoSize can size the preview.
        mScreenWidth = UIAction.getScreenRealWidth(this);
        mScreenHeight = UIAction.getScreenRealHeigh(this);
        findViewById(R.id.cancel_view).setOnClickListener(this);
        findViewById(R.id.jump_view).setOnClickListener(this);
        mLocalView = (LinearLayout) findViewById(R.id.local_video);

        //错误提示弹框
        mErrTipLayout = (RelativeLayout) findViewById(R.id.err_tip_layout);
        mErrTipLayout.setVisibility(View.GONE);
        mErrContentView = (TextView) findViewById(R.id.err_content);
        findViewById(R.id.btn_try_again).setOnClickListener(this);
        findViewById(R.id.cancel_view).setOnClickListener(this);
        findViewById(R.id.error_cancel_view).setOnClickListener(this);

        //退出取消弹框
        mExitTipLayout = findViewById(R.id.exit_tip_layout);
        mExitTipLayout.setVisibility(View.GONE);
        findViewById(R.id.btn_exit).setOnClickListener(this);
        findViewById(R.id.btn_continue).setOnClickListener(this);
        //返回成功弹框
        mSuccessTipLayout = findViewById(R.id.success_tip_layout);
        mSuccessTipLayout.setVisibility(View.GONE);
        mSuccessTipContentView = (TextView) findViewById(R.id.success_tip_content);
        mSuccessTipContentView.setText(R.string.aiselfrecord_live_verify_success);

        // Passing true makes the preview fill the screen height.
        adjustLocalVideoSize(true);
    }

    /**
     * 请求权限
     */
    private void requestPermission() {
        mPermissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA,
        };
        // The callback must be registered before the request, because the utility reports the
        // outcome to this activity through onPermissionsGranted, onPermissionsDenied or
        // onPermissionsCancel.
        PermissionsUtils.getInstance().setPermissionCallback(this);
        PermissionsUtils.getInstance().requestPermission(this, mPermissions);
    }

    /**
     * Gives the preview a 3:4 portrait frame. With pad, it then scales that frame to the full
     * screen height. Example on a 1080x2340 screen: the first pass gives 1080x1440; with pad,
     * width = 1080*2340/1440 = 1755 and height = 2340, which keeps the 3:4 shape. The method
     * returns without change when either screen dimension is 0 or the view has no layout params.
     */
    public void adjustLocalVideoSize(boolean pad) {
        final ViewGroup.LayoutParams localVideoParams = mLocalView.getLayoutParams();
        if (mScreenWidth == 0 || mScreenHeight == 0 || localVideoParams == null) return;
        localVideoParams.width = mScreenWidth;
        localVideoParams.height = mScreenWidth * 4 / 3;
        mLocalView.setLayoutParams(localVideoParams);
        LogUtils.e("===adjustLocalVideoSize ", "ScreenWidth:" + mScreenWidth + " ScreenHeight:" + mScreenHeight);
        if (pad) {
            // Width has to be recomputed before height is overwritten, because the formula divides
            // by the old height.
            localVideoParams.width = localVideoParams.width * mScreenHeight / localVideoParams.height;
            localVideoParams.height = mScreenHeight;
            mLocalView.setLayoutParams(localVideoParams);
        }
    }


    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        int id = view.getId();
        if (id == R.id.btn_try_again) {
            //重试
            tryAgain();
        } else if (id == R.id.btn_continue) {
            //继续
            dismissExitTipView();
            // Continue hides the exit prompt and restarts the verification that the cancel button
            // paused.
            EvsaVelLivingVerifyFragment fragment = (EvsaVelLivingVerifyFragment) fragmentSparseArray.get(currentVerify);
            if (fragment != null) {
                fragment.onRestartFragment();
            }
        } else if (id == R.id.error_cancel_view || id == R.id.btn_exit) {
            //退出
            okAndFinish(new EvsaVelResult(CustomerErrorCode.AC_ERROR_USER_EXIT, "用户主动退出"));
        } else if (id == R.id.cancel_view) {
            // The running verification task is stopped before the exit prompt appears, so nothing
            // proceeds while the user decides; Continue restarts it.
            EvsaVelLivingVerifyFragment fragment = (EvsaVelLivingVerifyFragment) fragmentSparseArray.get(currentVerify);
            if (fragment != null) {
                fragment.stoplivingVerifyTask();
            }
            showExitTipView();
        } else if (id == R.id.title_left_text) {
            showExitTipView();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * 重试处理
     */
    private void tryAgain() {
        // Acts only while the error overlay is up. A robot that went offline is replaced and
        // handed to the fragment before verification restarts. dismissErrTipView clears isShowErr,
        // which lets a later error show again.
        if (isShowErr) {
            //机器人断开链接
            if (!isEvsaVelRobotIsAlive()) {
                mEvsaVelAiRobot = EvsaVelSDK.getInstance().createRobot(this);
                fragmentSparseArray.get(currentVerify).setRobot(mEvsaVelAiRobot);
            }
            dismissErrTipView();
            EvsaVelAIBaseView view = fragmentSparseArray.get(currentVerify);
            if (view != null) {
                view.onRestartFragment();
            }
        }
    }

    /**
     * 弹出取消视频验证页面友好提示
     */
    private void showExitTipView() {
        mExitTipLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 弹出视频验证失败提示
     */
    public void showErrTipView(String message) {
        // Both the visibility check and isShowErr keep repeated failures from resetting the
        // message or notifying the fragment twice. The flag is set only after the fragment has
        // been told about the error.
        if (mErrTipLayout.getVisibility() == View.GONE && !isShowErr) {
            mErrTipLayout.setVisibility(View.VISIBLE);
            mErrContentView.setText(message);
            EvsaVelAIBaseView view = fragmentSparseArray.get(currentVerify);
            if (view != null) {
                view.onErrorFragment();
            }
            isShowErr = true;
        }
    }

    /**
     * 弹出视频验证成功提示
     */
    public void showSuccessTipView(String message) {
        if (mSuccessTipLayout.getVisibility() == View.GONE) {
            mSuccessTipLayout.setVisibility(View.VISIBLE);
            mSuccessTipContentView.setText(message);
        }
    }


    /**
     * 隐藏取消视频验证页面友好提示
     */
    private void dismissExitTipView() {
        if (mExitTipLayout.getVisibility() == View.VISIBLE) {
            mExitTipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏视频验证失败提示
     */
    public void dismissErrTipView() {
        // isShowErr is reset here, which makes this the only way tryAgain's precondition is
        // cleared.
        if (mErrTipLayout.getVisibility() == View.VISIBLE) {
            isShowErr = false;
            mErrTipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏视频验证成功提示
     */
    public void dismissSuccessTipView() {
        if (mSuccessTipLayout.getVisibility() == View.VISIBLE) {
            mSuccessTipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 返回按键监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never leaves the screen directly: it toggles the exit prompt and consumes the
        // event. Leaving happens through the prompt's exit button.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mExitTipLayout.getVisibility() == View.VISIBLE) {
                dismissExitTipView();
            } else {
                showExitTipView();
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 判断机器人对象是否有效
     */
    private boolean isEvsaVelRobotIsAlive() {
        // A missing robot counts as not alive, so callers create a new one in either case.
        if (mEvsaVelAiRobot == null) {
            return false;
        } else {
            if (mEvsaVelAiRobot.isAlive()) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * 切换fragment
     */
    public void replaceFragment(int currentVerify) {
        // The index is stored before the transaction is committed, because clicks, robot callbacks
        // and error handling all use currentVerify to find the active fragment.
        this.currentVerify = currentVerify;
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content, fragmentSparseArray.get(currentVerify));
        transaction.commit();
    }

    /**
     * 获取的人脸识别机器人对象
     */
    public EvsaVelAIRobot getEvsaVelAiRobot() {
        return mEvsaVelAiRobot;
    }

    /**
     * 人脸识别成功即将进入录播页面
     */
    public void doNext() {
        // Resources are released before the next screen starts, so that screen does not compete
        // with this one for the camera or the room. Finishing removes this screen from the back
        // stack.
        showSuccessTipView("识别成功");
        relase();
        startActivity(new Intent(this, PrepareRecordActivity.class));
        finish();
    }

    /**
     * 人脸识别中断，并回调给上层
     */
    private void okAndFinish(EvsaVelResult evsaVelResult) {
        // Order: local teardown, then the error is reported to the SDK entry point, then that
        // entry point is released, then the activity finishes. The same path serves user exit,
        // failed room entry, link loss and cancelled permission.
        relase();
        BRAiSelfRecordSDK.getInstance().onVideoErrorEvent(new BusinessResult(evsaVelResult.errCode, evsaVelResult.errMsg));
        BRAiSelfRecordSDK.getInstance().release();
        finish();
    }


    @Override
    public void onRobotCreate(String robotId) {
        // The stored id is what relase later passes to destroyRobot. Once the robot exists, the
        // active fragment begins live verification.
        mRobotId = robotId;
        SDKLogUtils.log("机器人创建成功" + " robotId:" + robotId);
        EvsaVelAIBaseView view = fragmentSparseArray.get(currentVerify);
        if (view != null) {
            view.beginLivingVerity();
        }
    }

    @Override
    public void onRobotDestroy(String robotId) {
        // Clearing the id means relase will not target a dead robot. The error overlay offers
        // retry, which creates a new robot.
        mRobotId = null;
        SDKLogUtils.log("机器人离线");
        showErrTipView("人脸捕获失败");
    }

    @Override
    public void onLinkCloseStatus(int errCode, String errMsg) {
        // When the connection closes, the screen ends and the SDK's code and message are reported
        // upward unchanged.
        okAndFinish(new EvsaVelResult(errCode, errMsg));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dialogs still showing are dismissed so they do not outlive the activity window.
        if (mPermissionDialog != null) {
            if (mPermissionDialog.isShowing()) {
                mPermissionDialog.dismiss();
            }
            mPermissionDialog = null;
        }
        if (mJumpDialog != null) {
            mJumpDialog.dismiss();
            mJumpDialog = null;
        }

        SDKLogUtils.log("VideoVerifyActivity onDestroy isRelease:" + isRelease);
        // Release runs here only if no earlier exit path already ran it, so the room is left and
        // the robot destroyed once.
        if (!isRelease) {
            relase();
        }
    }


    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        // onStop closes the devices. They are opened again when the activity returns, once the
        // room has been entered and the devices were opened there.
        if (mCamera != null && !isRelease) {
            openLocalDevice();
        }
        SDKLogUtils.log("活体读数识别=====》onRestart");
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        // The keep-screen-on flag added in onStart and the full-screen mode set in onResume are
        // undone. The devices are closed so the camera and microphone are not held while the
        // screen is hidden.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//清除屏幕常亮
        UIAction.setFullScreenOff(getWindow());//退出全屏显示
        closeLocalDevice();
        SDKLogUtils.log("活体读数识别=====》onStop");
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Full-screen mode is turned on each time the screen is resumed and turned off again in
        // onStop.
        UIAction.setFullScreenOn(getWindow());
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        // The screen stays on while verification is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        NBSAppInstrumentation.activityStartEndIns();
    }

    private void openLocalDevice() {
        // The first camera and microphone reported by the SDK are fetched once and reused. Later
        // calls, such as from onRestart, only reopen them.
        if (mCamera == null) {
            mCamera = (EvsaVelCamera) EvsaVelSDK.getInstance().getCameras(getApplicationContext()).get(0);

        }
        // The preview is bound to the local view before the camera opens, so frames have somewhere
        // to render.
        mCamera.prepare(mLocalView, false);
        mCamera.open();
        if (mMicrophone == null) {
            mMicrophone = (EvsaVelMicrophone) EvsaVelSDK.getInstance().getMicrophones().get(0);
        }
        mMicrophone.open();
    }

    /**
     * Devices are closed on every call, but the SDK block runs once, because mEvsaVelSDK is set to
     * null afterwards. The link-close listener is removed before leaving the room. isRelease stops
     * onRestart from reopening devices and onDestroy from releasing again.
     */
    public void relase() {
        SDKLogUtils.log("VideoVerifyActivity relase");
        closeLocalDevice();
        if (mEvsaVelSDK != null) {
            mEvsaVelSDK.unregisterLinkCloseEvent(this);
            mEvsaVelSDK.destroyRobot(mRobotId);
            mEvsaVelSDK.leaveRoom();
            mEvsaVelSDK = null;
        }
        isRelease = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The system result is forwarded to the permissions utility, which turns it into one of
        // the callbacks below.
        PermissionsUtils.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> permissionsList) {
        // Setup continues only when the granted list is as long as the requested list, meaning all
        // four were granted. initSDK runs before initData, so the room-entry callback may arrive
        // before the fragment array exists; createEvsaVelAiRobotAndSetInFragment allows for that.
        if (permissionsList != null && permissionsList.size() == mPermissions.length) {
            initSDK();
            initData();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> permissionsList) {
        // The dialog is kept so onDestroy can dismiss it if it is still showing.
        mPermissionDialog = PermissionsUtils.getInstance().showGoSettingDialog(this);
    }

    @Override
    public void onPermissionsCancel() {
        UIAction.makeToast(this, "授权取消", Toast.LENGTH_SHORT).show();
        // Cancelling the permission request ends the screen through the same reporting path as
        // other failures, with its own error code.
        okAndFinish(new EvsaVelResult(2100002, "授权取消"));
    }
}
