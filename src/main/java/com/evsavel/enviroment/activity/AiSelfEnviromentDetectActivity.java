/*
 * Runs an environment check before self-recording starts. A delayed handler message checks the
 * camera permission, then the network, then enters a video room named after the user's id. On
 * success the camera and microphone open and a robot is created; the robot-created callback passes
 * it to EnvironmentDetectFragment, which starts face detection. Face-detection callbacks raise
 * dialogs through BusinessDialogManager, and the button and timeout events of those dialogs set
 * currentType and call uploadSuccece. That method releases resources, then either reports a user
 * exit or opens PrepareRecordActivity or RecordVerifyActivity; release() is the teardown shared by
 * every exit path and runs at most once.
 */
package com.evsavel.enviroment.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsavel.aiselfrecordsdk.R;
import com.evsavel.aiselfrecordsdk.activity.BRBaseAiRecordActivity;
import com.evsavel.aiselfrecordsdk.activity.PrepareRecordActivity;
import com.evsavel.aiselfrecordsdk.activity.RecordVerifyActivity;
import com.evsavel.aiselfrecordsdk.component.BRAiSelfRecordSDK;
import com.evsavel.aiselfrecordsdk.component.model.BusinessResult;
import com.evsavel.aiselfrecordsdk.component.model.CustomerErrorCode;
import com.evsavel.aiselfrecordsdk.config.AiSelfRecordLibraryHelper;
import com.evsavel.aiselfrecordsdk.config.BusinessData;
import com.evsavel.aiselfrecordsdk.config.BusinessDialogBtnEventType;
import com.evsavel.aiselfrecordsdk.config.BusinessDialogBtnNum;
import com.evsavel.aiselfrecordsdk.config.BusinessDialogInfo;
import com.evsavel.aiselfrecordsdk.util.ToastUtils;
import com.evsavel.aiselfrecordsdk.util.business.BusinessDialogManager;
import com.evsavel.aiselfrecordsdk.util.business.StringUtil;
import com.evsavel.aiselfrecordsdk.view.EvsaVelAIComponentManager;
import com.evsavel.aiselfrecordsdk.view.LoadingView;
import com.evsavel.aiselfrecordsdk.view.RecordDateView;
import com.evsavel.common.util.PermissionsUtils;
import com.evsavel.common.util.SDKLogUtils;
import com.evsavel.enviroment.fragment.EnvironmentDetectFragment;
import com.soltetra.evsavel.ai.EvsaVelAIRobot;
import com.soltetra.evsavel.main.EvsaVelCallbackEvent;
import com.soltetra.evsavel.main.EvsaVelLinkCloseEvent;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.main.EvsaVelSessionKeepEvent;
import com.soltetra.evsavel.util.json.JSONObject;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @描述 客户自助录制环境检测
 */
@NBSInstrumented
public class AiSelfEnviromentDetectActivity extends BRBaseAiRecordActivity implements View.OnClickListener, EvsaVelAIComponentManager.EvsaVelAIComponentManagerEvent, EvsaVelLinkCloseEvent, EvsaVelSessionKeepEvent {
    public NBSTraceUnit _nbs_trace;
    // 标题栏控件
    private RelativeLayout titleBarView;
    // 页面加载loading
    private LoadingView loadingView;
    // 录制组件view
    private FrameLayout componentLayoutView;
    // 录制组件相关
    private EvsaVelAIComponentManager evsaVelAIComponentManager;
    // 环境检测fragment
    private EnvironmentDetectFragment environmentDetectFragment;
    // 弹窗管理器
    private BusinessDialogManager businessDialogManger;
    // 检测次数
    private int detectTime;
    // 是否检测通过
    private boolean isPassEnvDetect;
    /**
     * Set to false in initData and not read anywhere else in this class.
     */
    private boolean isUploading;
    /**
     * Holds the permission list built in requestPermission, which contains only the camera
     * permission.
     */
    private String[] mPermissions;
    // 窗口状态
    private int currentType;
    // 退出页面
    private final int EXIT_PAGE_TYPE = 0;
    // 退出页面，环境检测未通过
    private final int EXIT_PAGE_NO_PASS_TYPE = 1;
    // 完成环境检测页面
    private final int FINISH_ENV_DETECT_TYPE = 2;
    /**
     * Created in initData and cleared in onDestroy; it delivers the delayed message that starts
     * the permission, network and room sequence.
     */
    private ActivityHandler mActivityHandler;
    /**
     * Set to true at the end of release() so that repeated calls from different exit paths skip
     * the teardown.
     */
    private boolean isRelease = false;

    private List<JSONObject> enviRecordTags = new ArrayList<>();

    @Override
    public void onCreate(Bundle bundle) {
        // Starts a tracing unit for this activity; activityCreateEndIns at the end of the method
        // closes it.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(bundle);
        setContentView(R.layout.aiselfrecord_activity_self_ai_enviroment_detect);
        // The order matters: the dialog manager must exist before any callback can show a dialog,
        // initData creates mActivityHandler before it is used below, and initComponent needs
        // componentLayoutView from initView.
        initBusinessDialogManager();
        initData();
        initView();
        initComponent();
        // 延迟请求权限
        mActivityHandler.sendEmptyMessageDelayed(1, 500L);
        // The message with what == 1 reaches ActivityHandler after 500 ms and calls
        // requestPermission, which starts the chain that ends in initSDK.
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onBackPressed() {
        // Same path as the title-bar back button: face detection is paused and the exit dialog is
        // shown instead of the activity closing at once.
        showExitDialog("正在进行环境检查，确认要退出吗？");
    }

    /**
     * 初始化Activity弹窗管理器
     */
    private void initBusinessDialogManager() {
        businessDialogManger = new BusinessDialogManager(context);
        businessDialogManger.setBusinessEvent(new BusinessDialogManager.BusinessEvent() {
            @Override
            public void onBusinessPause(int type) {
            }

            @Override
            public void onDealBtnEvent(BusinessDialogBtnEventType eventType, int dialogType) {
                // Maps dialog button presses to page actions; every branch that leaves the page
                // goes through uploadSuccece, which releases resources and then calls finish.
                SDKLogUtils.log("Enviroment onDealBtnEvent eventType:" + eventType);
                SDKLogUtils.log("Enviroment onDealBtnEvent dialogType:" + dialogType);
                // 处理弹窗按钮点击确定和取消事件
                if (eventType == BusinessDialogBtnEventType.EventTypeExit) {
                    // 确认 on the exit dialog.
                    currentType = EXIT_PAGE_TYPE;
                    uploadSuccece();
                } else if (eventType == BusinessDialogBtnEventType.EventTypeCancel) {
                    // 取消 on the exit dialog: resume what showExitDialog paused.
                    allRestart();
                } else if (eventType == BusinessDialogBtnEventType.EventTypeSure) {
                    switch (dialogType) {
                        // Dialog types 34 and 1 share one path: Sure sets the no-pass state, so
                        // uploadSuccece opens PrepareRecordActivity.
                        case 34:
                        case 1:
                            currentType = EXIT_PAGE_NO_PASS_TYPE;
                            uploadSuccece();
                            break;
                        case 33:
                            // Dialog type 33 resumes the fragment that allPause stopped.
                            allRestart();
                            break;
                        case 11:
                            // Dialog type 11 creates the robot again only when none exists or the
                            // current one is not alive, so pressing Sure twice does not start a
                            // second robot.
                            if (evsaVelAIComponentManager != null) {
                                if (evsaVelAIComponentManager.getRobot() == null || !evsaVelAIComponentManager.getRobot().isAlive()) {
                                    evsaVelAIComponentManager.createRobot();
                                    loadingShow("正在重新连接");
                                }
                            }

                            break;
                        default:
                            break;
                    }
                }
            }
        });

        businessDialogManger.setTimeOutEvent(new BusinessDialogManager.TimeOutEvent() {
            @Override
            public void onTimeOut() {
                // A dialog timeout is handled like a failed check: the page closes and
                // PrepareRecordActivity opens.
                currentType = EXIT_PAGE_NO_PASS_TYPE;
                uploadSuccece();
            }
        });

    }

    /**
     * 初始化样式管理
     */
    private void initStatueBar() {
        // requestFeature only has an effect before content is set, so this would have to run
        // before setContentView in onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Window window = getWindow();

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Lets the layout extend under a transparent status bar, keeping a stable inset.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // 需要设置这个flag才能调用setStatusBarColor来设置状态栏颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);//设置透明

    }

    /**
     * 初始化相关参数
     */
    private void initData() {
        detectTime = 0;
        // Defaults to passed; the face-out and multi-face handlers set it to false.
        isPassEnvDetect = true;
        isUploading = false;
        currentType = -1;
        mActivityHandler = new ActivityHandler(this);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        componentLayoutView = findViewById(R.id.componentLayoutView);
        titleBarView = findViewById(R.id.title_bar);
        FrameLayout.LayoutParams titleBarLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // At a density of 3.0, 45.33 dp becomes (int)(135.99 + 0.5) = 136 px.
        int titleBarHeight = dip2px(context, 45.33f);
        titleBarLayoutParams.height = titleBarHeight;
        titleBarView.setLayoutParams(titleBarLayoutParams);

        loadingView = findViewById(R.id.loadingView);
        TextView titleTv = findViewById(R.id.title_text);
        ImageButton backBtn = findViewById(R.id.title_left_img_btn);
        backBtn.setImageResource(R.mipmap.aiselfrecord_ic_back_withe);
        backBtn.setVisibility(View.VISIBLE);
        backBtn.setOnClickListener(this);

        RecordDateView recordDateView = findViewById(R.id.recordCurrentDateView);
        recordDateView.show();
    }

    /**
     * 初始化组件
     */
    private void initComponent() {
        // Clears any earlier component view, so calling this again does not stack a second manager
        // in the container.
        componentLayoutView.removeAllViews();

        evsaVelAIComponentManager = new EvsaVelAIComponentManager(this);
        evsaVelAIComponentManager.setEvent(this);
        componentLayoutView.addView(evsaVelAIComponentManager);

        environmentDetectFragment = new EnvironmentDetectFragment();
        // The fragment is hosted inside the component manager, not added with a fragment
        // transaction; the robot callbacks below reach it through the environmentDetectFragment
        // field.
        evsaVelAIComponentManager.replaceView(environmentDetectFragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Passes every key to the base class; the back key is handled in onBackPressed.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 初始化sdk
     */
    private void initSDK() {
        // The loading view stays visible until the enterRoom callback calls loadingDestroy on
        // either outcome.
        loadingShow("正在准备中");
        // 进入视频房间
        if (AiSelfRecordLibraryHelper.isInRoom) {
            // If the shared flag says a room is still joined, that room is left first so enterRoom
            // starts from a clean state.
            EvsaVelSDK.getInstance().leaveRoom();
        }
        // The room is named after the SDK's own user id, turned into a string in enterRoom.
        enterRoom(EvsaVelSDK.getInstance().myUserid);

        // Link-close and session-keep events are registered here and unregistered in release(), so
        // they are only received while a room session is active.
        EvsaVelSDK.getInstance().registerLinkCloseEvent(this);
        EvsaVelSDK.getInstance().registerSessionKeepEvent(this);
    }

    /**
     * 进入AnyChat房间
     *
     * @param userId 房间号
     */
    private void enterRoom(final int userId) {
        EvsaVelSDK.getInstance().enterRoom(userId + "", "", new EvsaVelCallbackEvent() {
            @Override
            public void onCallbackEvent(EvsaVelResult evsaVelResult, JSONObject jsonObject) {
                int errCode = evsaVelResult.errCode;
                // The devices and the robot are set up only after a successful enter. createRobot
                // reports back through evsaVelAIComponentManagerRobotCreate, which starts face
                // detection in the fragment.
                if (errCode == 0) {
                    // Marks the shared flag so that a later initSDK leaves this room before
                    // entering again.
                    AiSelfRecordLibraryHelper.isInRoom = true;

                    // Camera index 0 is opened after the video quality is set, and the microphone
                    // is opened before createRobot.
                    evsaVelAIComponentManager.setVideoQuality(1);
                    // 打开视频
                    evsaVelAIComponentManager.openCamera(0);
                    evsaVelAIComponentManager.openMicrophone();
                    evsaVelAIComponentManager.createRobot();

                    loadingDestroy();
                } else {
                    loadingDestroy();
                    // The toast shows the SDK's original error code; the next line replaces it
                    // with the enter-room customer code before it is reported, while errMsg stays
                    // unchanged.
                    ToastUtils.getInstance().showCenterToast(AiSelfEnviromentDetectActivity.this, "视频服务出现异常，请稍后重试（" + evsaVelResult.errCode + "）");
                    evsaVelResult.errCode = CustomerErrorCode.AC_ERROR_USER_ENTERROOM;
                    okAndFinish(evsaVelResult);
                }
            }
        });
    }

    private void okAndFinish(EvsaVelResult result) {
        // release() runs first so that devices are closed and the room is left before the error is
        // reported and the recording SDK is released.
        release();
        BRAiSelfRecordSDK.getInstance().onVideoErrorEvent(new BusinessResult(result.errCode, result.errMsg));
        BRAiSelfRecordSDK.getInstance().release();
        finish();
    }

    /**
     * 请求权限
     */
    private void requestPermission() {
        Log.e("yaojf", "环境检测requestPermission======>");
        SDKLogUtils.log("环境检测requestPermission======>");
        mPermissions = new String[]{
                Manifest.permission.CAMERA,
        };
        // 检测权限是否通过
        boolean isSuccess = PermissionsUtils.getInstance().hasPermissions(this, mPermissions);
        if (!isSuccess) {
            showFinishConfirmDialog(R.mipmap.aiselfrecord_ic_tip, "温馨提示", "无法打开摄像头,请检查是否开启了权限。", 3);
        } else {
            // Despite its name, playMp3 only runs the network check that leads to initSDK.
            playMp3();
        }
    }

    @Override
    public void evsaVelAIComponentManagerRobotCreate(EvsaVelAIRobot robot, EvsaVelResult result) {
        // Robot creation is the point where face detection begins: the fragment gets the robot,
        // shows its speech view and starts detecting.
        if (environmentDetectFragment != null) {
            environmentDetectFragment.setRobot(robot);
            environmentDetectFragment.showSpeechView();
            environmentDetectFragment.faceDetect();
            SDKLogUtils.log("环境检测创建机器人成功");
        }
    }

    @Override
    public void evsaVelAIComponentManagerRobotDestroy(EvsaVelResult result) {
        if (environmentDetectFragment != null) {
            // Clears the fragment's robot reference before the offline dialog is shown; Sure on
            // dialog type 11 may create a new robot.
            environmentDetectFragment.setRobot(null);
            SDKLogUtils.log("AI ROBOT DESTROY");
            showAiOutLineDialog();

        }
    }
    public void showAiOutLineDialog() {
        SDKLogUtils.log("弹出AI网络错误对话框");
        if (businessDialogManger != null) {
            businessDialogManger.showAiOutLineDialog();
        }
    }
    @Override
    public void evsaVelAIComponentManagerSegFinishVideoRecord(EvsaVelResult result, JSONObject config) {

    }

    @Override
    public void evsaVelAIComponentManagerDidStartVideoRecord(EvsaVelResult result, JSONObject config) {

    }

    @Override
    public void evsaVelAIComponentManagerSegStartVideoRecord(EvsaVelResult result, JSONObject config) {

    }

    @Override
    public void evsaVelAIComponentManagerDidFinishVideoRecord(EvsaVelResult result, JSONObject config) {

    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        // Only the title-bar back button is wired to this listener in initView.
        if (view.getId() == R.id.title_left_img_btn) {
            // 退出页面
            showExitDialog("正在进行环境检查，确认要退出吗？");
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * dp转px
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 加载提示弹窗显示
     *
     * @param dialogTips 提示文字
     */
    public void loadingShow(String dialogTips) {
        if (loadingView != null) {
            loadingView.showDialog(dialogTips);
        }
    }

    /**
     * 加载提示弹窗销毁
     */
    public void loadingDestroy() {
        if (loadingView != null) {
            loadingView.destroy();
        }
    }

    /**
     * 环境检测退出确认弹窗
     */
    public void showExitDialog(String tips) {
        // Returns before pausing when there is no context, so nothing is paused without a dialog
        // to resume it.
        if (context == null) {
            return;
        }
        // Pauses the fragment before the dialog opens; Cancel resumes it through allRestart and
        // Exit ends the page.
        allPause();
        if (businessDialogManger != null) {
            businessDialogManger.showExitDialog(R.mipmap.aiselfrecord_ic_tip, "温馨提示", tips);
        }
    }

    /**
     * 弹窗事件
     */
    public void showFaceDetectDialog(int icon, BusinessDialogInfo dialogInfo) {
        // 判断此页面是否还存在
        if (isDestroyed()) {
            return;
        }
        if (businessDialogManger != null) {
            businessDialogManger.showFaceDetectDialog(icon, dialogInfo);
        }
    }

    /**
     * 结束确认弹窗
     */
    public void showFinishConfirmDialog(int icon, String title, String tips, int dialogType) {
        if (businessDialogManger != null) {
            businessDialogManger.showFinishConfirmDialog(icon, title, tips, dialogType);
        }
    }

    /**
     * 环境检测切换重测次数
     */
    public void startSecondDetect() {
        // Shares its counter with onFaceDetectOutTip; onFaceDetectMoreThanDetectNum reads this
        // counter.
        detectTime = detectTime + 1;
    }

    @Override
    public void onDestroy() {
        // release() is still called here because the activity can be destroyed without going
        // through an exit path; the isRelease guard makes it do nothing when an exit path already
        // ran it.
        super.onDestroy();
        loadingDestroy();

        release();

        if (mActivityHandler != null) {
            // Removes the delayed permission message, so destroying the page within the first 500
            // ms does not start room entry.
            mActivityHandler.removeCallbacksAndMessages(null);
            mActivityHandler = null;
        }
    }

    /**
     * 完成检测跳转下个页面，目前跳转录制验证页面
     */
    public void toNextPage() {
        // Sets the finish state and then does directly what uploadSuccece would do for that state.
        currentType = FINISH_ENV_DETECT_TYPE;
        release();
        Intent intent = new Intent();
        intent.setClass(AiSelfEnviromentDetectActivity.this, RecordVerifyActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onFaceCompareContent(String content) {
        SDKLogUtils.log(content);
    }

    @Override
    public void onFaceCompareResultTip(boolean compareResult, String tip) {
        SDKLogUtils.log("onFaceCompareResultTip");
    }

    @Override
    public void onFaceCompareNoPassMaxCount() {
        SDKLogUtils.log("onFaceCompareRetryRecord");
    }

    @Override
    public void onFaceCompareTimeOut() {
        SDKLogUtils.log("onFaceCompareTimeOut");
    }

    @Override
    public void onFaceCompareError(EvsaVelResult result) {
        SDKLogUtils.log("onFaceCompareError");
    }

    @Override
    public void onFaceDetectContent(String content) {
        SDKLogUtils.log(content);
    }

    @Override
    public void onFaceDetectOutToast() {
        SDKLogUtils.log("onFaceDetectOutToast");
    }

    @Override
    public void onFaceDetectOutTip() {
        // Each face-out event raises the counter; for example, the first event moves it from 0 to
        // 1.
        detectTime = detectTime + 1;
        SDKLogUtils.log("检测次数detectTime=" + detectTime);
        // The same text appears twice, once as a toast and once as a single-button dialog whose
        // button fires EventTypeSure.
        ToastUtils.getInstance().showCenterToast(this, "请正脸面向屏幕，保持人脸在框");
        isPassEnvDetect = false;
        BusinessDialogInfo dialogInfo = new BusinessDialogInfo();
        dialogInfo.setBtnNum(BusinessDialogBtnNum.SingleBtn);
        dialogInfo.setLeftBtnEventType(BusinessDialogBtnEventType.EventTypeSure);
        dialogInfo.setRightBtnEventType(BusinessDialogBtnEventType.EventTypeNone);
        dialogInfo.setTitle("温馨提示");
        dialogInfo.setMessage("请正脸面向屏幕，保持人脸在框。");
        showFaceDetectDialog(R.mipmap.aiselfrecord_ic_tip, dialogInfo);
    }

    @Override
    public void onFaceDetectOutMaxCount() {
        SDKLogUtils.log("onFaceDetectOutMaxCount");
    }

    @Override
    public void onFaceDetectSuccess() {
        SDKLogUtils.log("onFaceDetectSuccess");
    }

    @Override
    public void onFaceDetectError(EvsaVelResult result) {
        BusinessDialogInfo dialogInfo = new BusinessDialogInfo();
        dialogInfo.setBtnNum(BusinessDialogBtnNum.SingleBtn);
        dialogInfo.setLeftBtnEventType(BusinessDialogBtnEventType.EventTypeSure);
        dialogInfo.setRightBtnEventType(BusinessDialogBtnEventType.EventTypeNone);
        dialogInfo.setTitle("温馨提示");
        dialogInfo.setMessage("服务出现异常，请稍后重试。");
        showFaceDetectDialog(R.mipmap.aiselfrecord_ic_tip, dialogInfo);
    }

    @Override
    public void onFaceDetectMoreThanDetectNum() {
        // Multi-face dialogs are suppressed only while the counter is exactly 1. For example,
        // after one face-out event the counter is 1 and this returns; after a second event or a
        // startSecondDetect call it is 2 and the dialog appears again.
        if (detectTime == 1) {
            return;
        }
        isPassEnvDetect = false;
        BusinessDialogInfo dialogInfo = new BusinessDialogInfo();
        dialogInfo.setBtnNum(BusinessDialogBtnNum.SingleBtn);
        dialogInfo.setLeftBtnEventType(BusinessDialogBtnEventType.EventTypeSure);
        dialogInfo.setRightBtnEventType(BusinessDialogBtnEventType.EventTypeNone);
        dialogInfo.setTitle("温馨提示");
        dialogInfo.setMessage("检测到多人在框，请调整后重试。");
        showFaceDetectDialog(R.mipmap.aiselfrecord_ic_tip, dialogInfo);
    }

    @Override
    public void onFaceLivingSuccess(boolean living) {
        SDKLogUtils.log("onFaceLivingTestSuccess");
    }

    @Override
    public void onFaceLivingError(EvsaVelResult result) {
        SDKLogUtils.log("onFaceLivingTestError");
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        // Pauses face detection whenever the page is no longer visible and clears the
        // keep-screen-on flag; onStart sets it again.
        allPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        // Resumes the fragment after a stop; onStart, which runs after this, restores the
        // keep-screen-on flag.
        allRestart();
        NBSAppInstrumentation.activityRestartEndIns();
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
        // 设置常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        Log.e("yaojf", "环境检测onRestoreInstanceState======>");
        SDKLogUtils.log("环境检测onRestoreInstanceState======>");
        // 只有在activity回收或者异常退出时，componentParams为空
        if (null == BusinessData.getInstance().getComponentParam()) {
            currentType = EXIT_PAGE_TYPE;
            uploadSuccece();
        }

    }

    // 根据窗口状态退出或跳转到下一个页面
    private void uploadSuccece() {
        switch (currentType) {
            // A user exit reports AC_ERROR_USER_EXIT and releases the recording SDK; no next page
            // is opened.
            case EXIT_PAGE_TYPE:
                release();
                BRAiSelfRecordSDK.getInstance().onVideoErrorEvent(new BusinessResult(CustomerErrorCode.AC_ERROR_USER_EXIT, "用户主动退出"));
                BRAiSelfRecordSDK.getInstance().release();
                break;
            default:
                // Other states release resources first so the camera and the room are freed before
                // the next activity starts.
                release();
                Intent intent;
                if (currentType == EXIT_PAGE_NO_PASS_TYPE) {
                    intent = new Intent(this, PrepareRecordActivity.class);
                } else {
                    intent = new Intent();
                    intent.setClass(this, RecordVerifyActivity.class);
                }
                startActivity(intent);
                break;
        }

        // Every branch ends the activity, including the user-exit branch.
        finish();
    }

    private void allPause() {
        if (environmentDetectFragment != null) {
            environmentDetectFragment.allPause();
        }
    }

    private void allRestart() {
        if (environmentDetectFragment != null) {
            environmentDetectFragment.allRestart();
        }
    }

    /**
     * Runs its body at most once, guarded by isRelease, because okAndFinish, toNextPage,
     * uploadSuccece and onDestroy can all call it on the same path. Afterwards
     * evsaVelAIComponentManager and businessDialogManger are null, so the null-checked dialog and
     * component calls that follow do nothing.
     */
    private void release() {
        if (!isRelease) {
            SDKLogUtils.log("释放录制资源开始", StringUtil.getCurrentTime());
            // The fragment is released before the devices close and the robot is destroyed, so
            // detection stops before its inputs go away.
            if (environmentDetectFragment != null) {
                environmentDetectFragment.release();
            }
            if (evsaVelAIComponentManager != null) {
                evsaVelAIComponentManager.closeLocalDevice();
                evsaVelAIComponentManager.destroyRobot();
                evsaVelAIComponentManager = null;
            }
            if (businessDialogManger != null) {
                businessDialogManger.dismissAllDialog();
                businessDialogManger.release();
            }
            // Set to null even when it was already null, so later dialog calls, which check for
            // null, do nothing.
            businessDialogManger = null;

            // Unregistering before leaveRoom means link-close or session-keep events raised by
            // leaving are not delivered to this activity.
            EvsaVelSDK.getInstance().unregisterLinkCloseEvent(this);
            EvsaVelSDK.getInstance().unregisterSessionKeepEvent(this);
            EvsaVelSDK.getInstance().leaveRoom();
            // Set only after every step has run.
            isRelease = true;
            SDKLogUtils.log("释放录制资源结束", StringUtil.getCurrentTime());
        }
    }


    /**
     * 网络连接断开
     */
    @Override
    public void onLinkCloseStatus(int errcode, String errmsg) {
        // A dropped link pauses detection and offers only a type-3 confirm dialog; the flow is not
        // resumed here.
        allPause();
        showFinishConfirmDialog(R.mipmap.aiselfrecord_ic_tip, "温馨提示", "当前网络状态不佳，请调整后重试。", 3);
    }

    @Override
    public void onSessionKeep(EvsaVelResult result) {
        // Detection is paused for every session-keep event, but a dialog is shown only when errMsg
        // equals the string "0".
        allPause();
        SDKLogUtils.log("onSessionKeep===>errCode" + result.errCode + "msg" + result.errMsg);
        if ("0".equals(result.errMsg)) {
            SDKLogUtils.log("环境检测 Network instability，keep session");
            showFinishConfirmDialog(R.mipmap.aiselfrecord_ic_tip, "温馨提示", "当前网络状态不佳，请调整后重试。", 3);
        }
    }

    private void playMp3() {
        detectNetworkState();
    }

    private void detectNetworkState() {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network counts as available when at least one network reports CONNECTED; an empty
        // array leaves it unavailable and shows the dialog.
        NetworkInfo[] infos = conn.getAllNetworkInfo();
        boolean isAvailable = false;
        for (NetworkInfo info : infos) {
            if (info.getState() == NetworkInfo.State.CONNECTED) {
                isAvailable = true;
            }
        }
        if (!isAvailable) {
            showFinishConfirmDialog(R.mipmap.aiselfrecord_ic_tip, "温馨提示", "当前网络状态不佳，请调整后重试。", 3);
        } else {
            // Only reached with a camera permission and a connected network, which is the point
            // where room entry begins.
            initSDK();
        }
    }

    public static class ActivityHandler extends Handler {
        /**
         * A weak reference, so a pending delayed message does not keep a finished activity in
         * memory.
         */
        private WeakReference<AiSelfEnviromentDetectActivity> weakReferenceInstance;

        public ActivityHandler(AiSelfEnviromentDetectActivity activity) {
            this.weakReferenceInstance = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AiSelfEnviromentDetectActivity activity = weakReferenceInstance.get();
            switch (msg.what) {
                case 1:
                    // If the activity has already been collected, the message is dropped and
                    // nothing is requested.
                    if (activity != null) {
                        activity.requestPermission();
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
