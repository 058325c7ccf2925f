/*
 * Runs a live verification step over a camera and microphone stream. Once storage, audio and
 * camera permissions are all granted, it enters the SDK room under the user's own id. On success
 * it creates an AI robot, hands it to the fragment for the current verification type and opens the
 * local devices into the local_video view. Robot callbacks drive the tip overlays: onRobotCreate
 * starts the fragment's check, and onRobotDestroy shows the error tip that the retry button acts
 * on. doNext releases everything and moves on to AiSelfEnviromentDetectActivity; cancel, back and
 * the Back key return to PrepareVideoVerifyActivity; a failed room entry or a lost link releases
 * and reports the error through BRAiSelfOpenAccountSDK.
 */
package com.evsavel.aiselfopenaccountsdk.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsavel.aiselfopenaccountsdk.R;
import com.evsavel.aiselfopenaccountsdk.component.BRAiSelfOpenAccountSDK;
import com.evsavel.aiselfopenaccountsdk.component.model.BusinessResult;
import com.evsavel.aiselfopenaccountsdk.fragment.EvsaVelAIBaseView;
import com.evsavel.aiselfopenaccountsdk.fragment.EvsaVelLivingVerifyFragment;
import com.evsavel.aiselfopenaccountsdk.util.PermissionsUtils;
import com.evsavel.aiselfopenaccountsdk.util.SDKLogUtils;
import com.evsavel.aiselfopenaccountsdk.util.UIAction;
import com.evsavel.aiselfopenaccountsdk.util.business.BusinessInitUtils;
import com.evsavel.aiselfopenaccountsdk.util.business.LogUtils;
import com.evsavel.aiselfopenaccountsdk.view.SelectDialog;
import com.soltetra.evsavel.ai.EvsaVelAIEvent;
import com.soltetra.evsavel.ai.EvsaVelAIRobot;
import com.soltetra.evsavel.main.EvsaVelCallbackEvent;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@NBSInstrumented
public class VideoVerifyActivity extends BaseActivity implements View.OnClickListener, EvsaVelAIEvent, PermissionsUtils.PermissionCallback {
    //验证类型
    public static final int LIVE_DIGITAL_VERIFY = 1;
    /**
     * fragmentSparseArray holds a fragment only under this key (2), while mConfigList queues
     * LIVE_DIGITAL_VERIFY (1) for hasNextFragment and nextFragment.
     */
    public static final int LIVE_LD_VERIFY = 2;
    public NBSTraceUnit _nbs_trace;
    //当前进行的验证（初始值为-1）
    private int currentVerify = -1;
    //类型集合
    private List<Integer> mConfigList;
    //类型集合迭代器
    private Iterator<Integer> mConfigIterator;
    // 视频用户显示
    private LinearLayout mLocalView;
    //权限弹框
    private AlertDialog mPermissionDialog;
    //权限所用的数组
    private String[] mPermissions;
    //屏幕宽高
    private int mScreenWidth;
    private int mScreenHeight;

    //组件
    private EvsaVelCamera mCamera;
    private EvsaVelMicrophone mMicrophone;
    private EvsaVelSDK mEvsaVelSDK;
    private EvsaVelAIRobot mEvsaVelAiRobot;
    private String mRobotId;
    //正在识别提示语
    private View mRecognizingTipLayout;
    //正在识别图片
    private ImageView mRecognizingImageView;
    //成功提示语
    private View mSuccessTipLayout;
    private TextView mSuccessTipContentView;
    //失败提示语
    private RelativeLayout mErrTipLayout;
    private TextView mErrContentView;
    //存放所有机器人调取fragment
    private SparseArray<EvsaVelAIBaseView> fragmentSparseArray;
    //退出弹框
    private SelectDialog mJumpDialog;
    //是否正在显示失败提示，显示时点击重试按钮才会执行重试操作
    private boolean isShowErr = false;
    /**
     * Set by relase; once true, onDestroy skips its own cleanup and onRestart does not reopen the
     * devices.
     */
    private boolean isRelease = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aiselfopenaccount_activity_video_verify);
        BusinessInitUtils.checkTipMediaFile(this);
        initView();
        // SDK setup and initData wait for onPermissionsGranted, so until then fragmentSparseArray,
        // mConfigIterator and mEvsaVelSDK are null.
        requestPermission();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initSDK() {
        if (mEvsaVelSDK == null) {
            mEvsaVelSDK = EvsaVelSDK.getInstance();
        }
        mEvsaVelSDK.registerLinkCloseEvent(this);
        //进入房间，开始识别
        mEvsaVelSDK.enterRoom(mEvsaVelSDK.myUserid + "", "", new EvsaVelCallbackEvent() {
            @Override
            public void onCallbackEvent(EvsaVelResult result, JSONObject jsonObject) {
                if (result.errCode == 0) {
                    createEvsaVelAiRobotAndSetInFragment();
                    openLocalDevice();
                } else {
                    UIAction.makeToast(VideoVerifyActivity.this, "进入房间失败", 0).show();
                    okAndFinish(result);
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        fragmentSparseArray = new SparseArray<>();
        // Only one fragment is registered, and it is shown at once, which sets currentVerify to
        // LIVE_LD_VERIFY.
        fragmentSparseArray.append(LIVE_LD_VERIFY, new EvsaVelLivingVerifyFragment());
        //首个Fragment
        replaceFragment(LIVE_LD_VERIFY);
        if (mConfigList == null) {
            mConfigList = new ArrayList<>();
        }
        mConfigList.clear();
        mConfigList.add(LIVE_DIGITAL_VERIFY);
        // The iterator is built once over the list, and each nextFragment call consumes one entry;
        // changing mConfigList afterwards would make the iterator throw
        // ConcurrentModificationException on its next use.
        mConfigIterator = mConfigList.iterator();
    }

    /**
     * 切换当前Fragment
     */
    public void replaceFragment(int nextType) {
        currentVerify = nextType;
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // replace swaps whatever is in the content container for the fragment under nextType;
        // commit schedules the change instead of applying it immediately.
        transaction.replace(R.id.content, fragmentSparseArray.get(nextType));
        transaction.commit();
    }

    /**
     * 判断是否有下一个fragment
     */
    public boolean hasNextFragment() {
        if (mConfigIterator == null) {
            return false;
        }
        return mConfigIterator.hasNext();
    }

    /**
     * 获取下一个fragment
     */
    public Integer nextFragment() {
        // Callers must check hasNextFragment first; with no entries left, Iterator.next throws
        // NoSuchElementException.
        return mConfigIterator.next();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mScreenWidth = UIAction.getScreenRealWidth(this);
        mScreenHeight = UIAction.getScreenRealHeigh(this);
        //初始化相关控件
        findViewById(R.id.cancel_view).setOnClickListener(this);
        mLocalView = (LinearLayout) findViewById(R.id.local_video);
        mErrTipLayout = (RelativeLayout) findViewById(R.id.err_tip_layout);
        mErrTipLayout.setVisibility(View.GONE);
        mErrContentView = (TextView) findViewById(R.id.err_content);
        findViewById(R.id.btn_try_again).setOnClickListener(this);
        //公共按钮
        findViewById(R.id.cancel_view).setOnClickListener(this);
        findViewById(R.id.back_view).setOnClickListener(this);
        findViewById(R.id.err_cancel_view).setOnClickListener(this);
        findViewById(R.id.err_back_view).setOnClickListener(this);
        findViewById(R.id.success_cancel_view).setOnClickListener(this);
        findViewById(R.id.success_back_view).setOnClickListener(this);
        //初始化成功
        mSuccessTipLayout = findViewById(R.id.success_tip_layout);
        mSuccessTipLayout.setVisibility(View.GONE);
        //初始化正在识别中提示布局
        mRecognizingTipLayout = findViewById(R.id.recognizing_tip_layout);
        mRecognizingImageView = (ImageView) findViewById(R.id.recognizing_image_view);
        mRecognizingTipLayout.setVisibility(View.GONE);
        // Runs after the screen size fields are filled, since adjustLocalVideoSize skips resizing
        // while either one is 0.
        adjustLocalVideoSize(true);
    }

    /**
     * 点击按钮
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        // Every cancel and back button, in the normal, error and success layouts, leads back to
        // the preparation screen; only btn_try_again does something else.
        if (id == R.id.cancel_view || id == R.id.back_view) {
            goToPrepareVideoVerifyActivity();
        } else if (id == R.id.btn_try_again) {
            tryAgain();
        } else if (id == R.id.success_cancel_view || id == R.id.success_back_view) {
            goToPrepareVideoVerifyActivity();
        } else if (id == R.id.err_cancel_view || id == R.id.err_back_view) {
            goToPrepareVideoVerifyActivity();
        } else if (id == R.id.title_left_text) {
            goToPrepareVideoVerifyActivity();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    public void goToPrepareVideoVerifyActivity() {
        //跳转到准备视频验证界面
        finish();
        Intent intent = new Intent(this, PrepareVideoVerifyActivity.class);
        startActivity(intent);
    }

    public void doNext() {
        // relase closes the devices, destroys the robot, leaves the room and nulls mEvsaVelSDK
        // before the next screen is started.
        showSuccessTipView();
        relase();
        if (mEvsaVelSDK != null) {
            mEvsaVelSDK.unregisterLinkCloseEvent(this);
        }
        Intent intent = new Intent(this, AiSelfEnviromentDetectActivity.class);
        startActivity(intent);
        finish();
    }

    public void showSuccessTipView() {
        if (mSuccessTipLayout.getVisibility() == View.GONE) {
            mSuccessTipLayout.setVisibility(View.VISIBLE);
        }
    }

    public void dismissSuccessTipView() {
        if (mSuccessTipLayout.getVisibility() == View.VISIBLE) {
            mSuccessTipLayout.setVisibility(View.GONE);
        }
    }

    public void showErrTipView(String errString) {
        // isShowErr keeps repeated failures from re-running onErrorFragment, and it is the flag
        // tryAgain needs. The recognizing tip is hidden whether or not the error tip was already
        // showing.
        if (mErrTipLayout.getVisibility() == View.GONE && !isShowErr) {
            mErrTipLayout.setVisibility(View.VISIBLE);
            mErrContentView.setText(errString);
            EvsaVelAIBaseView fragment = fragmentSparseArray.get(currentVerify);
            if (fragment != null) {
                fragment.onErrorFragment();
            }
            isShowErr = true;
        }
        dismissRecognizingTipView();
    }

    public void dismissErrTipView() {
        if (mErrTipLayout.getVisibility() == View.VISIBLE) {
            isShowErr = false;
            mErrTipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 重试
     */
    private void tryAgain() {
        // Retry acts only while the error tip is up. If the robot is gone, a new one is created
        // and handed to the fragment, and its onRobotCreate callback later calls
        // beginLivingVerity; onRestartFragment is called in either case.
        if (isShowErr) {
            if (!isEvsaVelRobotIsAlive()) {
                mEvsaVelAiRobot = EvsaVelSDK.getInstance().createRobot(this);
                EvsaVelAIBaseView fragment = fragmentSparseArray.get(currentVerify);
                fragment.setRobot(mEvsaVelAiRobot);
            }
            dismissErrTipView();
            EvsaVelAIBaseView fragment = fragmentSparseArray.get(currentVerify);
            if (fragment != null) {
                fragment.onRestartFragment();
            }
        }
    }

    public void showRecognizingTipView() {
        if (mRecognizingTipLayout.getVisibility() == View.GONE) {
            mRecognizingTipLayout.setVisibility(View.VISIBLE);
        }
    }

    public void dismissRecognizingTipView() {
        if (mRecognizingTipLayout.getVisibility() == View.VISIBLE) {
            mRecognizingTipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 监听按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 监听返回按钮
        if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
            //跳转到准备视频验证界面
            goToPrepareVideoVerifyActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsUtils.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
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
        PermissionsUtils.getInstance().setPermissionCallback(this);
        PermissionsUtils.getInstance().requestPermission(this, mPermissions);
    }

    /**
     * 设置全屏
     */
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        UIAction.setFullScreenOn(getWindow());
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * 取消全屏
     */
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        UIAction.setFullScreenOff(getWindow());
        // Devices are closed whenever the screen stops; onRestart reopens them unless the session
        // has been released.
        closeLocalDevice();
        SDKLogUtils.log("活体读数识别=====》onStop");
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        // Reopens the camera and microphone when the screen comes back into view, once the room
        // has been entered and the devices were opened there.
        if (mCamera != null && !isRelease) {
            openLocalDevice();
        }
        SDKLogUtils.log("活体读数识别=====》onRestart");
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * 销毁弹窗并释放资源
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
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
        // After relase the same cleanup has already run and mEvsaVelSDK is null, so the flag keeps
        // it from running twice.
        if (!isRelease) {
            closeLocalDevice();
            if (mEvsaVelSDK != null) {
                mEvsaVelSDK.unregisterLinkCloseEvent(this);
                mEvsaVelSDK.destroyRobot(mRobotId);
                mEvsaVelSDK.leaveRoom();
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // All permissions count as granted only when the granted list is as long as the four
        // requested; on a partial grant nothing is initialised and the screen stays idle.
        if (perms == null || perms.size() != mPermissions.length) {
            return;
        }
        initSDK();
        initData();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog is kept so onDestroy can dismiss it if it is still showing.
        mPermissionDialog = PermissionsUtils.getInstance().showGoSettingDialog(this);

    }

    @Override
    public void onLinkCloseStatus(int error, String msg) {
        //断开连接
        okAndFinish(new EvsaVelResult(error, msg));
    }

    /***************************************************  音视频设备 ****************************************************/

    private void openLocalDevice() {
        //打开摄像头和麦克风
        if (mCamera == null) {
            // The first camera and the first microphone from the SDK lists are reused across
            // reopenings; List.get(0) throws if a list is empty.
            mCamera = EvsaVelSDK.getInstance().getCameras(getApplicationContext()).get(0);
        }
        // prepare runs again on each open, binding the preview to mLocalView every time the
        // devices come back.
        mCamera.prepare(mLocalView, false);
        mCamera.open();
        if (mMicrophone == null) {
            mMicrophone = EvsaVelSDK.getInstance().getMicrophones().get(0);
        }
        mMicrophone.open();
    }

    private void closeLocalDevice() {
        if (mCamera != null) {
            mCamera.close();
        }
        if (mMicrophone != null) {
            mMicrophone.close();
        }

    }

    public void adjustLocalVideoSize(boolean isFullScreen) {
        ViewGroup.LayoutParams localVideoLayoutParams = mLocalView.getLayoutParams();
        if (mScreenWidth != 0 && mScreenHeight != 0 && localVideoLayoutParams != null) {
            localVideoLayoutParams.width = mScreenWidth;
            // The view starts at a 4:3 portrait size from the screen width, then in full screen it
            // is scaled to the screen height. For example, a 1080x2340 screen gives 1080x1440
            // first, then width 1080*2340/1440 = 1755 and height 2340. Multiplying before dividing
            // keeps the integer result exact enough.
            localVideoLayoutParams.height = mScreenWidth * 4 / 3;
            mLocalView.setLayoutParams(localVideoLayoutParams);
            LogUtils.e("===adjustLocalVideoSize ", "ScreenWidth:" + mScreenWidth + " ScreenHeight:" + mScreenHeight);
            //全屏时按屏幕高度等比放大视频尺寸
            if (isFullScreen) {
                localVideoLayoutParams.width = localVideoLayoutParams.width * mScreenHeight / localVideoLayoutParams.height;
                localVideoLayoutParams.height = mScreenHeight;
                mLocalView.setLayoutParams(localVideoLayoutParams);
            }
        }
    }


    /**************************************************** 机器人相关  *******************************************************/
    //创建识别机器人并设置到当前fragment
    private void createEvsaVelAiRobotAndSetInFragment() {
        if (!isEvsaVelRobotIsAlive()) {
            mEvsaVelAiRobot = EvsaVelSDK.getInstance().createRobot(this);
            // The size check skips handing over the robot when fragmentSparseArray is not built
            // yet, because onPermissionsGranted calls initSDK before initData.
            if (fragmentSparseArray != null && fragmentSparseArray.size() != 0) {
                EvsaVelAIBaseView liveVeriFragment = fragmentSparseArray.get(currentVerify);
                liveVeriFragment.setRobot(mEvsaVelAiRobot);
            }
        }
    }

    public EvsaVelAIRobot getEvsaVelAiRobot() {
        return mEvsaVelAiRobot;
    }

    private boolean isEvsaVelRobotIsAlive() {
        if (mEvsaVelAiRobot == null) {
            return false;
        } else {
            // A robot counts as usable only if it exists and reports itself alive; both creation
            // paths rely on this to avoid making a second robot.
            return mEvsaVelAiRobot.isAlive();
        }
    }

    @Override
    public void onRobotCreate(String robotId) {
        SDKLogUtils.log("机器人创建成功");
        // The id is kept for destroyRobot in relase and onDestroy, and it is set back to null when
        // the robot goes offline.
        mRobotId = robotId;
        SDKLogUtils.log("机器人创建成功 robotId:" + mRobotId);
        EvsaVelAIBaseView fragment = fragmentSparseArray.get(currentVerify);
        if (fragment != null) {
            fragment.beginLivingVerity();
        }
    }

    @Override
    public void onRobotDestroy(String robotId) {
        mRobotId = null;
        SDKLogUtils.log("机器人离线");
        // A robot going offline is shown as a network error, which lets the retry button create a
        // new robot.
        showErrTipView("网络出错，请重试！");
    }

    /***************************************************  回调结果  *******************************************************/

    public void relase() {
        closeLocalDevice();
        if (mEvsaVelSDK != null) {
            mEvsaVelSDK.unregisterLinkCloseEvent(this);
            mEvsaVelSDK.destroyRobot(mRobotId);
            mEvsaVelSDK.leaveRoom();
            // Nulling the SDK reference makes later null checks in relase, doNext and onDestroy
            // skip work that has already been done.
            mEvsaVelSDK = null;
        }
        isRelease = true;
    }

    /**
     * 上报错误结果并结束页面
     */
    private void okAndFinish(EvsaVelResult evsaVelResult) {
        relase();
        // Used both for a failed room entry and for a lost link, where onLinkCloseStatus wraps the
        // code and message in an EvsaVelResult; the same code and message are passed on as a
        // BusinessResult.
        BRAiSelfOpenAccountSDK.getInstance().onVideoErrorEvent(new BusinessResult(evsaVelResult.errCode, evsaVelResult.errMsg));
        finish();
    }
}
