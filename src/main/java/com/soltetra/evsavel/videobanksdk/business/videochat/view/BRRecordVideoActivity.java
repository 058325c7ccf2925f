/*
 * Runs the screen for a recorded video call with a remote party. It inflates the local and remote
 * video containers, hands them to BRVideoChatController, and reacts to that controller's
 * callbacks: room entry, messages, files, mode switches, screen-share requests, resolution
 * changes, AI prompts, finish and errors. Most callbacks post their work with runOnUiThread before
 * touching views, and they share the mode, share, background, business-result and local-size
 * fields with the layout and lifecycle code. Ending paths such as errors, link close, user hangup
 * and video finish go through handErrorEvent, which reports a BRResultMode to EvsaVelVideoBankSDK
 * and finishes the activity. An AI play session swaps the two video windows so the local camera
 * fills the screen, and swaps them back on close.
 */
package com.soltetra.evsavel.videobanksdk.business.videochat.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.EvsaVelShareScreenHelper;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.transfer.EvsaVelTransBufferReceivedEvent;
import com.soltetra.evsavel.util.json.JSONObject;
import com.soltetra.evsavel.videobanksdk.EvsaVelVideoBankSDK;
import com.soltetra.evsavel.videobanksdk.R;
import com.soltetra.evsavel.videobanksdk.business.BRBaseActivity;
import com.soltetra.evsavel.videobanksdk.business.chatmsgcontrol.controller.BRSelectFileController;
import com.soltetra.evsavel.videobanksdk.business.chatmsgcontrol.view.BRVideoChatMsgControlView;
import com.soltetra.evsavel.videobanksdk.business.floatwindow.BRFloatWindowController;
import com.soltetra.evsavel.videobanksdk.business.modeswitch.logic.BRVideoChatStatus;
import com.soltetra.evsavel.videobanksdk.business.modeswitch.view.BRVideoModeSwitchView;
import com.soltetra.evsavel.videobanksdk.business.smartplay.controller.BRVideoReceiveAIController;
import com.soltetra.evsavel.videobanksdk.business.smartplay.view.BRAiSmartShowView;
import com.soltetra.evsavel.videobanksdk.business.videochat.controller.BRTransBufferListener;
import com.soltetra.evsavel.videobanksdk.business.videochat.controller.BRVideoChatController;
import com.soltetra.evsavel.videobanksdk.business.videochat.controller.BRVideoChatListener;
import com.soltetra.evsavel.videobanksdk.business.videochat.controller.BRVideoDialogController;
import com.soltetra.evsavel.videobanksdk.business.videochat.controller.BRViewTouchListener;
import com.soltetra.evsavel.videobanksdk.business.videochat.model.ChatModel;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRFileUtils;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRLogUtils;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRPlaySoundUtil;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRResUtil;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRScreenManagerUtils;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRTimeUtils;
import com.soltetra.evsavel.videobanksdk.common.dialog.BRCommonDialog;
import com.soltetra.evsavel.videobanksdk.common.login.BRLoginConfig;
import com.soltetra.evsavel.videobanksdk.errormodel.BRErrorCode;
import com.soltetra.evsavel.videobanksdk.errormodel.BRResultMode;
import com.soltetra.evsavel.videobanksdk.routing.uimanager.BRUIManager;
import com.bumptech.glide.Glide;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.List;

import com.gyf.immersionbar.ImmersionBar;

/**
 * 录视频页面-业务场景层
 */
@NBSInstrumented
public class BRRecordVideoActivity extends BRBaseActivity implements View.OnClickListener, BRVideoChatListener,BRTransBufferListener {

    /**
     * Trace unit field for the instrumentation library; nothing in this class reads or writes it.
     */
    public NBSTraceUnit _nbs_trace;

    /**
     * 标题栏View
     */
    private BRTitleBarView mBRTitleBarView;

    /**
     * 控制器
     */
    private BRVideoChatController mBRVideoChatController;
    /**
     * Shows the hangup alert and the screen-share request dialog; it is built from
     * mBRVideoChatController, so initController creates it after that controller.
     */
    private BRVideoDialogController mBRVideoDialogController;
    /**
     * Picks an image and reports pick, progress and send results through mBRSelectFileListener.
     */
    private BRSelectFileController mBRSelectFileController;
    /**
     * Receives the AI control data passed in by onReceiveAIControl and calls back into
     * mBRAIReceiveEvent.
     */
    private BRVideoReceiveAIController mBRVideoReceiveAIController;

    /**
     * 文件传输相关的View定义
     */
    private BRVideoChatMsgControlView mBRChatMsgControlView;

    /**
     * 浮窗
     */
    private BRFloatWindowController mBRFloatWindowController;
    /**
     * Read from the "room_id" intent extra in initController; stays null when the extra is absent
     * and is passed on unchanged.
     */
    private String mRoomId; // 房间id


    /**
     * 当前类视频状态，1 纯视频模式，2 挂断模式 3 纯音频模式
     */
    private int mVideoChatStatus = BRVideoChatStatus.Mode.Video;

    /**
     * 聊天数据
     */
    private List<ChatModel> mChatLists = new ArrayList<>();


    /**
     * Switches the remote area between video, audio and hang displays in switchChatMode.
     */
    private BRVideoModeSwitchView mBRVideoModeSwitchView;
    /**
     * Container whose first child is taken as the local SurfaceView; it starts as the small corner
     * window and becomes full screen during AI play.
     */
    private LinearLayout mLocalView;
    /**
     * Extra remote container; while it is visible, screenShare refuses to start or stop sharing
     * from this side.
     */
    private LinearLayout mOtherExView;
    private LinearLayout mOtherView;
    private RelativeLayout mMulUserView;
    /**
     * Remote user id from the "remote_user_id" extra, or -1 when the extra is missing; it is used
     * for sending files and for the float window.
     */
    private int mAgentId = -1;
    /**
     * Cleared only by a successful chat transfer, so that onDestroy then skips destroying the
     * controller and releasing the SDK.
     */
    private boolean mIsReleaseVideoSDK = true;

    private BRAiSmartShowView mBRAiSmartShowView; // 智能提示View
    /**
     * Three states: -1 means no result yet, 0 success and 1 failure; set by onBusinessResult and
     * read only by onVideoFinish to choose the exit result.
     */
    private int mBusinessResult = -1; //业务结果

    /**
     * Parent of the remote view; its Z value is raised to 100 while the local view is full screen
     * so the small remote window sits above it.
     */
    private View mOtherRootView;
    /**
     * Whether this side is sharing its screen; the share button uses it to decide between opening
     * and closing.
     */
    private boolean mIsOpenScreenShare;
    /**
     * Set true in onStop and false in onRestart, mirrored into the controller each time, and
     * checked by switchChatMode before restarting video.
     */
    private boolean mActivityBackgroundMode; // 是否为后台运行模式
    /**
     * Current small-window height of the local view; starts as the layout height and is changed by
     * onResolutionChange to follow a non 4:3 stream.
     */
    private int mLocalViewHeight;
    /**
     * Layout height kept from initView; restored for 4:3 streams and used as the remote window's
     * width when the views are swapped.
     */
    private int mDefLocalViewHeight;
    private int mLocalViewWidth;
    /**
     * True while the local view fills the screen; adjustScreenChangeSize then leaves the local
     * size untouched.
     */
    private boolean mIsLocalViewFullScreen;
    private int mStatusBarHeight;
    /**
     * Ratio terms for sizing the full-screen local view: read from SDK options in initView,
     * replaced by every onResolutionChange, and set to 4 and 3 if either is zero at swap time.
     */
    private int mSettingsWidth;
    private int mSettingsHeight;
    /**
     * Real screen size in pixels, captured once in initView; a rotation does not refresh these
     * values.
     */
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Image shown over the remote area; its visibility is also passed to the float window when it
     * opens.
     */
    private ImageView mVirtualAgentImageView;


    @Override
    public int getContentViewLayoutID() {
        return R.layout.br_activity_record_video;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initView() {
        // Screen sizes and status bar height are read first because adjustScreenChangeSize below
        // and later exchangeLocalAndOtherView depend on them.
        mScreenWidth = BRScreenManagerUtils.getScreenRealWidth(this);
        mScreenHeight = BRScreenManagerUtils.getScreenRealHeight(this);
        mStatusBarHeight = BRScreenManagerUtils.getStatusBarHeight(this);
        mBRTitleBarView = findViewById(R.id.sdk_video_title_bar_view);
        mBRTitleBarView.setVideoTitleBarListener(mBRTitleBarListener);

        // 动态加载视频相关布局
        ViewStub siv = findViewById(R.id.sdk_all_video_show_view);
        // The ViewStub must be inflated before the video containers can be found, since they live
        // inside its layout.
        siv.inflate();
        mLocalView = findViewById(R.id.sdk_ll_local);
        // Only the small window carries the touch listener; exchangeLocalAndOtherView moves it to
        // whichever view is small at the time.
        mLocalView.setOnTouchListener(new BRViewTouchListener(this));
        mOtherRootView = findViewById(R.id.sdk_ll_other_root);
        mOtherView = findViewById(R.id.sdk_ll_other);
        // Taps on each remote area go to onClick, which toggles the video menu.
        mOtherView.setOnClickListener(this);
        mVirtualAgentImageView = findViewById(R.id.sdk_ll_other_def_view);
        mVirtualAgentImageView.setOnClickListener(this);
        mOtherExView = findViewById(R.id.sdk_ll_other_ex);
        mOtherExView.setOnClickListener(this);
        mMulUserView = findViewById(R.id.sdk_user_parent_layout);
        mMulUserView.setOnClickListener(this);

        mBRVideoModeSwitchView = findViewById(R.id.sdk_video_mode_switch_view);

        // 聊天列表相关
        mBRChatMsgControlView = findViewById(R.id.sdk_chat_msg_control_view);
        mBRChatMsgControlView.setBRVideoChatMenuListener(mVideoChatMenuListener);

        // 客服智能提示
        mBRAiSmartShowView = findViewById(R.id.sdk_ai_smart_show_view);

        // The layout's fixed size becomes the small-window size; if the params are null all three
        // values stay 0 and the later resizing code does nothing.
        ViewGroup.LayoutParams layoutParams = mLocalView.getLayoutParams();
        if (layoutParams != null) {
            mLocalViewWidth = layoutParams.width;
            mLocalViewHeight = layoutParams.height;
            mDefLocalViewHeight = mLocalViewHeight;
        }

        // Starting ratio for the full-screen local view; onResolutionChange replaces it once the
        // stream reports its real size.
        mSettingsWidth = EvsaVelCoreSDK.GetSDKOptionInt(38);
        mSettingsHeight = EvsaVelCoreSDK.GetSDKOptionInt(39);
        // Applies portrait sizing at start, before any configuration change has been reported.
        adjustScreenChangeSize(false);

        // 虚拟agent是否显示
        String virtualAgentImagePath = mBRTransferModel.getVirtualAgentImagePath();
        // Loads the configured image when that file exists, with the bundled default as
        // placeholder; otherwise the default drawable is set directly.
        if(BRFileUtils.isFileExists(this, virtualAgentImagePath)){
            Glide.with(this).load(virtualAgentImagePath).centerCrop().placeholder( R.drawable.br_ico_video_virtual_agent_default_bg).into(mVirtualAgentImageView);
        }else{
            mVirtualAgentImageView.setImageResource(R.drawable.br_ico_video_virtual_agent_default_bg);
        }
        // Initial visibility follows the transfer model; onVirtualAgentControl can change it later
        // in the call.
        mVirtualAgentImageView.setVisibility(mBRTransferModel.isShowVirtualAgent() ?View.VISIBLE : View.GONE);
    }

    /**
     * 处理新开聊天列表
     *  @param type     消息类型
     * @param message  消息内容
     * @param chatFrom 消息来源
     */
    private void addChatListInfo(int type, String message, int chatFrom) {
        // Each message is stamped with the current time and appended; the whole list is then
        // passed to the view to redraw, and nothing in this class removes entries.
        ChatModel chatModel = new ChatModel(type, message, chatFrom, BRTimeUtils.getCurrentTimeForHH());
        mChatLists.add(chatModel);
        mBRChatMsgControlView.showChatMsgList(this, mChatLists);
    }

    /**
     * Adjust the size of the screen according to the screen rotation
     *
     * @param isLandscape true:landscape;false:portrait
     */
    private void adjustScreenChangeSize(boolean isLandscape) {
        // These three views reposition on every rotation, even while the local view is full
        // screen.
        mBRTitleBarView.adjustViewSize(isLandscape, mStatusBarHeight);
        mBRAiSmartShowView.adjustAiSmartTipLocation(isLandscape);
        mBRChatMsgControlView.adjustViewLocation(isLandscape);

        // A full-screen local view was sized by exchangeLocalAndOtherView and must not be shrunk
        // back to the small window here.
        if(mIsLocalViewFullScreen){
            return;
        }

        ViewGroup.LayoutParams layoutParams = mLocalView.getLayoutParams();
        // Landscape swaps the stored sides: a 90 by 160 window becomes 160 wide and 90 high, and
        // portrait restores 90 by 160. Zero stored sizes skip the change entirely.
        if (mLocalViewWidth != 0 && mLocalViewHeight != 0 && layoutParams != null) {
            layoutParams.width = isLandscape ? mLocalViewHeight : mLocalViewWidth;
            layoutParams.height = isLandscape ? mLocalViewWidth : mLocalViewHeight;
            mLocalView.setLayoutParams(layoutParams);
        }
    }


    private void destroyAllDialog() {
        // Closes the loading dialog and then the controller's dialogs; called only from onDestroy.
        destroyLoadingDialog();
        mBRVideoDialogController.destroyDialog();
    }

    @Override
    public void initController() {
        Intent intent = getIntent();
        // Both extras are optional; missing ones leave mAgentId at -1 and mRoomId null.
        if (intent.hasExtra("remote_user_id")) {
            mAgentId = intent.getIntExtra("remote_user_id", -1);
        }
        if (intent.hasExtra("room_id")) {
            mRoomId = intent.getStringExtra("room_id");
        }
        // 初始化视频聊天相关类
        mBRVideoChatController = new BRVideoChatController(this, this, this);
        // Uses the containers found in initView, so initView must have run before this.
        mBRVideoChatController.initVideoChat(mAgentId, mRoomId, mLocalView, mOtherView, mOtherExView, mMulUserView);
        // Depends on the chat controller, so it is built after it.
        mBRVideoDialogController = new BRVideoDialogController(this, mBRVideoChatController);
        // 文件选择控制器
        mBRSelectFileController = new BRSelectFileController(this, mBRSelectFileListener);
        // 接收ai数据控制器
        mBRVideoReceiveAIController = new BRVideoReceiveAIController(mBRAIReceiveEvent);
        mBRFloatWindowController = new BRFloatWindowController(this); // 浮窗
    }


    @Override
    public void initTitleBarViewStyle() {        // 初始化顶部 titleBar 的样式
        // Any exception from the immersion bar setup is logged and ignored so the screen still
        // opens.
        try {
            mImmersionBar = ImmersionBar.with(this);
            mImmersionBar.transparentNavigationBar();
            mImmersionBar.init();
        } catch (Exception e) {
            Log.d("initTitleBarViewStyle", e.toString());
        }
    }

    /**
     * 监听屏幕横竖屏切换
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only ORIENTATION_LANDSCAPE counts as landscape; every other orientation value is treated
        // as portrait.
        adjustScreenChangeSize(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        // 设置摄像头显示方向与手机方向一致
        EvsaVelCoreSDK.mCameraHelper.setCameraDisplayOrientation();
    }

    /**
     * Does nothing; the title bar's left click is handled by mBRTitleBarListener.
     */
    @Override
    public void OnTitleBarLeftClickListener() {
    }

    @Override
    public void OnTitleBarRightClickListener() {
    }


    // 选择图片返回
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_SELECT_IMAGES_CODE matches selectImage in selectSendFile. REQUEST_CODE_PROJECTION
        // is the screen share result, which is passed to the controller.
        if (requestCode == BRUIManager.REQUEST_SELECT_IMAGES_CODE && resultCode == RESULT_OK && data != null) {
            // The picked image is sent to mAgentId; progress and results come back through
            // mBRSelectFileListener.
            mBRSelectFileController.onSelectImageResult(data, mAgentId);
        } else if (requestCode == EvsaVelShareScreenHelper.EvsaVelScreenHelper.REQUEST_CODE_PROJECTION) {
            // Any loading dialog is closed first, whatever the projection result.
            destroyLoadingDialog();
            // The controller turns the projection result into the sharing flag, which also sets
            // the share button state.
            mIsOpenScreenShare = mBRVideoChatController.onOpenScreenShareRequestResult(requestCode, resultCode, data);
            mBRChatMsgControlView.controlScreenShareView(mIsOpenScreenShare);
            // On refusal the remote side is told sharing is off; the acknowledgement is only
            // logged.
            if (!mIsOpenScreenShare) {
                mBRVideoChatController.sendScreenShareCMD(false, new EvsaVelTransBufferReceivedEvent() {
                    @Override
                    public void transBufferStatus(boolean acked) {
                        BRLogUtils.e("sendScreenShareTransStatus", acked + "");
                        BRLogUtils.log("sendScreenShareTransStatus:" + acked);
                    }
                });
            }
            // When BRLoginConfig.isHasSystemSharePermission is set, an open command is also sent;
            // its acknowledgement is likewise only logged.
            if(BRLoginConfig.isHasSystemSharePermission){
                mBRVideoChatController.sendScreenShareCMD(true, new EvsaVelTransBufferReceivedEvent() {
                    @Override
                    public void transBufferStatus(boolean acked) {
                        BRLogUtils.e("sendScreenShareTransStatus", acked + "");
                        BRLogUtils.log("sendScreenShareTransStatus:" + acked);
                    }
                });
            }
        } else {
            // Request codes not handled here go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before the base onCreate so the whole creation is measured.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        // Keeps the screen on while the call is visible; onStop clears it again.
        BRScreenManagerUtils.keepScreenOn(this);
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        // Coming back to the screen removes the float window that the title bar's left button can
        // open.
        mBRFloatWindowController.closeFloatingWindow(); // 关闭悬浮窗
        mActivityBackgroundMode = false;
        // The controller learns the app is in front again before any video restart.
        mBRVideoChatController.setIsBackgroundMode(mActivityBackgroundMode);
        BRLogUtils.log("onRestart Activity is Background:" + mActivityBackgroundMode);
        // In hang mode the video stays off; the end trace call is repeated so both exit paths
        // close the restart trace.
        if (mVideoChatStatus == BRVideoChatStatus.Mode.Hang) {
            // 当前处于挂断模式不用重新打开
            NBSAppInstrumentation.activityRestartEndIns();
            return;
        }
        mBRVideoChatController.onRestartVideo();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        // Marks background mode so switchChatMode won't restart video while hidden; onRestart
        // restarts it instead.
        mActivityBackgroundMode = true;
        mBRVideoChatController.setIsBackgroundMode(mActivityBackgroundMode);
        BRLogUtils.log("onStop Activity is Background:" + mActivityBackgroundMode);
        BRScreenManagerUtils.clearScreenOn(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any music played in hang mode.
        BRPlaySoundUtil.getInstance().releaseMusic(); // 音乐播放停止
        mBRFloatWindowController.closeFloatingWindow(); // 关闭悬浮窗
        mBRFloatWindowController.destroy();
        destroyAllDialog();
        // False only after a successful chat transfer; otherwise the controller's listeners are
        // removed and the SDK is released with true.
        if (mIsReleaseVideoSDK) {
            mBRVideoChatController.destroy(); // 监听/回调注册取消
            EvsaVelVideoBankSDK.getInstance().release(true); //退出AnyChatSDK
        }
    }


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent for this activity also removes the float window.
        mBRFloatWindowController.closeFloatingWindow(); // 关闭悬浮窗
    }

    // 屏蔽返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed; the call is left through the hangup dialog, the float window or an
        // ending callback.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 屏幕切换视频模式
     */
    private void switchChatMode() {
        // Hang hides the local view, plays music and disables sending; Audio only hides the local
        // view and leaves music as it was; every other mode counts as video, stopping music,
        // enabling sending and showing the local view.
        if (mVideoChatStatus == BRVideoChatStatus.Mode.Hang) {
            mBRVideoModeSwitchView.switchHangMode();
            mLocalView.setVisibility(View.GONE);
            BRPlaySoundUtil.getInstance().playMusic(this);
            mBRChatMsgControlView.controlSendMsgView(this, false);
        } else if (mVideoChatStatus == BRVideoChatStatus.Mode.Audio) {
            mBRVideoModeSwitchView.switchAudioMode();
            mLocalView.setVisibility(View.GONE);
        } else {
            BRPlaySoundUtil.getInstance().stopMusic();
            mBRChatMsgControlView.controlSendMsgView(this, true);
            mBRVideoModeSwitchView.switchVideoMode();
            mLocalView.setVisibility(View.VISIBLE);
            // In the background the restart waits for onRestart, which runs it unless the mode is
            // hang.
            if (!mActivityBackgroundMode) {
                mBRVideoChatController.onRestartVideo();
            }
        }
    }

    @Override
    public void onVideoError(final EvsaVelResult result) {
        // Video errors and link closes end the call the same way, with isAlert false and the SDK
        // result passed through.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handErrorEvent(false, result);
            }
        });
    }

    @Override
    public void onLinkCloseStatus(final EvsaVelResult result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handErrorEvent(false, result);
            }
        });
    }

    /**
     * 业务类型结果及错误事件
     *
     * @param isAlert 传给业务回调的标识
     * @param result  业务结果
     */
    private void handErrorEvent(boolean isAlert, EvsaVelResult result) {
        // Closed first so no float window outlives the finished activity.
        mBRFloatWindowController.closeFloatingWindow(); // 关闭悬浮窗

        EvsaVelVideoBankSDK sdk = EvsaVelVideoBankSDK.getInstance();
        // A null SDK instance skips the callback, but the activity still finishes.
        if (sdk != null) {
            sdk.onBusinessCallback(isAlert, new BRResultMode(result.errCode, result.errMsg));
        }
        // finish leads to onDestroy, which releases the SDK unless a transfer cleared
        // mIsReleaseVideoSDK.
        finish();
    }

    @Override
    public void onBusinessResult(boolean isSuccess) {
        /**
         * 注意这里的业务结果仅标识，不会直接结束此次业务流程。
         */
        mBusinessResult = isSuccess ? 0 : 1;
    }


    @Override
    public void onScreenShareOpenRequest(int type) {
        // Type 0 asks the user through a dialog; type 1 stops sharing, closes that dialog and
        // shows a cancel toast; type 2 stops sharing, resets the button and flag and shows a close
        // toast. Any other type is ignored.
        if (0 == type) {
            mBRVideoDialogController.showShareRequestDialog(new BRCommonDialog.ConfirmListener() {
                @Override
                public void OnConfirmListener() {
                    mBRVideoChatController.agentRequestScreenShare();
                    // With system share permission the share button and flag are set as soon as
                    // the user confirms.
                    if(BRLoginConfig.isHasSystemSharePermission){
                        mBRChatMsgControlView.controlScreenShareView(true);
                        mIsOpenScreenShare = true;
                    }
                }

                @Override
                public void OnCancelListener() {
                    // Declining tells the controller to reject the request; the share state is not
                    // changed.
                    mBRVideoChatController.rejectScreenShare();
                }
            });
        } else if (1 == type) {
            mBRVideoChatController.invokeScreenShare(false);
            mBRVideoDialogController.destroyShareRequestDialog();
            showToastTip(getString(R.string.sdk_agent_cancel_screen_share_request));
        } else if (2 == type) {
            mBRVideoChatController.invokeScreenShare(false);
            mBRChatMsgControlView.controlScreenShareView(false);
            mIsOpenScreenShare = false;
            showToastTip(getString(R.string.sdk_agent_close_screen_share_request));
        }
    }

    @Override
    public void onFileReceived(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A received file is listed as a file item from the other side, with msg shown as
                // given.
                addChatListInfo(ChatModel.ContentType.File, msg, ChatModel.ChatFrom.Other);
            }
        });
    }

    @Override
    public void onEnterRoomFail(EvsaVelResult result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Failing to enter the room ends the call like any other error, with isAlert
                // false.
                handErrorEvent(false, result);
            }
        });
    }

    @Override
    public void onVideoFinish(final JSONObject respObj, final EvsaVelResult result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Success reports the finish result as given with isAlert true; failure replaces
                // it with ERROR_BUSINESS_FAIL, isAlert true; with no result yet (-1)
                // ERROR_AGENT_CANCEL is reported with isAlert false.
                if (mBusinessResult == 0) {
                    handErrorEvent(true, result);
                } else if (mBusinessResult == 1) {
                    EvsaVelResult businessFailResult = new EvsaVelResult(BRErrorCode.ERROR_BUSINESS_FAIL, BRErrorCode.getErrorMsg(BRRecordVideoActivity.this, BRErrorCode.ERROR_BUSINESS_FAIL));
                    handErrorEvent(true, businessFailResult);
                } else {    // 未收到业务结果
                    EvsaVelResult agentCancelResult = new EvsaVelResult(BRErrorCode.ERROR_AGENT_CANCEL, BRErrorCode.getErrorMsg(BRRecordVideoActivity.this, BRErrorCode.ERROR_AGENT_CANCEL));
                    handErrorEvent(false, agentCancelResult);
                }
            }
        });
    }

    @Override
    public void onRoomMsgReceived(int userId, final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addChatListInfo(ChatModel.ContentType.Text, msg, ChatModel.ChatFrom.Other);
            }
        });
    }

    @Override
    public void onSessionKeep(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Shows the message text as a toast on the UI thread.
                showToastTip(msg);
            }
        });
    }

    @Override
    public void onChatTransferRequest(final EvsaVelResult result) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // errCode 0 means the transfer went ahead: the float window service closes, SDK
                // release is skipped in onDestroy, a toast shows and the activity finishes without
                // a business callback. Any other code ends the call through handErrorEvent.
                if (result.errCode == 0) {
                    mBRFloatWindowController.closeWindowService(); // 关闭悬浮窗
                    mIsReleaseVideoSDK = false;
                    showToastTip(getString(R.string.sdk_video_chat_transfer_other));
                    finish();
                } else {
                    handErrorEvent(false, result);
                }
            }
        });
    }

    @Override
    public void onEnterRoomSuccess() {
        // Unlike most callbacks here, this one does not post to the UI thread before touching the
        // title bar.
        mBRTitleBarView.showVideoTime();  // 进入房间后显示当前通话时间
        // 显示虚拟agent 资源是否发送控制
        if(mBRTransferModel.isShowVirtualAgent()){
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", 0);
            mBRVideoChatController.sendTransBuffer("CMDVirtualAgentControl",jsonObject);
        }
    }

    @Override
    public void onChatModeSwitchRequest(final int chatMode) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The mode is stored before switchChatMode reads it; the float window, screen
                // share and camera checks read it too.
                mVideoChatStatus = chatMode;
                switchChatMode();
            }
        });
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        // Any of the four remote areas toggles the video menu.
        if (id == R.id.sdk_ll_other || id == R.id.sdk_ll_other_ex || id == R.id.sdk_user_parent_layout || id == R.id.sdk_ll_other_def_view) {
            // While the AI speech view is visible taps are ignored; the exit trace call is
            // repeated so each return closes it.
            if (mBRAiSmartShowView.mBRSpeechShowView.getVisibility() == View.VISIBLE) { // 转语音模式下不切换
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            mBRChatMsgControlView.controlVideoMenuView();
        }
        NBSActionInstrumentation.onClickEventExit();
    }


    /**
     * Each AI event is logged and then applied on the UI thread to mBRAiSmartShowView or the video
     * layout.
     */
    private BRVideoReceiveAIController.BRAIReceiveEvent mBRAIReceiveEvent = new BRVideoReceiveAIController.BRAIReceiveEvent() {
        @Override
        public void ttsInit(int type, String answer, String question, int speed) {
            BRLogUtils.e("ReceiveAI", "ttsInit type:" + type + " expectAnswer:" + answer + " checkQuestionLength:" + question.length() + " speed:" + speed);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Colours are set before question, answer, type and speed, and playback starts
                    // only after all of them.
                    mBRAiSmartShowView.setSpeechViewStyle("#FFFFFF", "#00C500", "#55000000");
                    mBRAiSmartShowView.setSpeechQuestion(question);
                    mBRAiSmartShowView.setSpeechAnswer(answer);
                    mBRAiSmartShowView.setSpeechType(type);
                    mBRAiSmartShowView.ttsSpeed(speed);
                    mBRAiSmartShowView.speechPlay();
                }
            });

        }

        @Override
        public void ttsPause() {
            BRLogUtils.e("ReceiveAI", "ttsPause");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBRAiSmartShowView.speechPause();
                }
            });

        }

        @Override
        public void ttsResume(final int speed, final int textIndex, final int index) {
            BRLogUtils.e("ReceiveAI", "ttsResume speed:" + speed + " textIndex:" + textIndex + " index:" + index);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // textIndex is applied as the cover position and the speed reset before
                    // resuming; index is only logged.
                    mBRAiSmartShowView.ttsCover(textIndex);
                    mBRAiSmartShowView.ttsSpeed(speed);
                    mBRAiSmartShowView.speechResume();
                }
            });
        }

        @Override
        public void asrStart() {
            BRLogUtils.e("ReceiveAI", "asrStart");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The voice answer display is turned on here and off again by asrEnd.
                    mBRAiSmartShowView.voiceAnswerControl(true);
                }
            });

        }

        @Override
        public void asrEnd() {
            BRLogUtils.e("ReceiveAI", "asrEnd");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBRAiSmartShowView.voiceAnswerControl(false);
                }
            });
        }

        @Override
        public void ttsCover(final int ttsCoverIndex) {
            BRLogUtils.e("ReceiveAI", "ttsCover ttsCoverIndex:" + ttsCoverIndex);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBRAiSmartShowView.ttsCover(ttsCoverIndex);
                }
            });


        }

        @Override
        public void close() {
            BRLogUtils.e("ReceiveAI", "close");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Swaps back at once, unlike start, which waits; the chat message view is then
                    // restored and the controller told through closeAiPlayWhenMulVideo.
                    exchangeLocalAndOtherView(false);
                    mBRAiSmartShowView.speechFinish();
                    mBRChatMsgControlView.controlVideoChatMsgView(true);
                    mBRVideoChatController.closeAiPlayWhenMulVideo();
                }
            });

        }

        @Override
        public void ttsPlayCover() {
            BRLogUtils.e("ReceiveAI", "ttsPlayCover");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mBRAiSmartShowView.ttsPlayCover();
                }
            });
        }

        @Override
        public void faceNotInTheFrame(final int isInTheFrame, final String tips) {
            BRLogUtils.e("ReceiveAI", "faceNotInTheFrame " + isInTheFrame + "  " + tips);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the value 1 shows the tip; a posted runnable hides it 3000 ms later,
                    // and every call posts its own hide.
                    if (isInTheFrame == 1) {
                        mBRAiSmartShowView.showAIErrorTipControl(true, tips);
                        mBRAiSmartShowView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mBRAiSmartShowView.showAIErrorTipControl(false, "");
                            }
                        }, 3000);
                    }

                }
            });
        }

        @Override
        public void start() {
            BRLogUtils.e("ReceiveAI", "start");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The chat message view hides at once, while the window swap runs 1200 ms
                    // after startAiPlayWhenMulVideo; if a surface is still missing then, the swap
                    // does nothing.
                    mBRVideoChatController.startAiPlayWhenMulVideo();
                    mBRChatMsgControlView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exchangeLocalAndOtherView(true);
                        }
                    }, 1200);
                    mBRChatMsgControlView.controlVideoChatMsgView(false);


                }
            });

        }
    };


    @SuppressLint("ClickableViewAccessibility")
    private void exchangeLocalAndOtherView(boolean isLocalViewFullScreen) {
        // Each container's first child is taken as its SurfaceView; if either is missing the swap
        // is skipped and the layout stays as it is.
        SurfaceView localSurface = (SurfaceView) mLocalView.getChildAt(0);
        SurfaceView otherSurface = (SurfaceView) mOtherView.getChildAt(0);
        BRLogUtils.log("Invoke exchangeView start--->surface is exist:" + (localSurface != null && otherSurface != null));
        BRLogUtils.e("Invoke exchangeView start--->surface is exist", (localSurface != null && otherSurface != null) + "");
        if (localSurface == null || otherSurface == null) {
            return;
        }
        FrameLayout.LayoutParams otherLp = (FrameLayout.LayoutParams) mOtherView.getLayoutParams();
        FrameLayout.LayoutParams localLp = (FrameLayout.LayoutParams) mLocalView.getLayoutParams();
        FrameLayout.LayoutParams imgLp = (FrameLayout.LayoutParams) mVirtualAgentImageView.getLayoutParams();

        // Zero small-window sizes or missing params also stop the swap, so mIsLocalViewFullScreen
        // changes only when a swap actually happens.
        if (mLocalViewWidth == 0 || mLocalViewHeight == 0 || otherLp == null || localLp == null) {
            return;
        }
        if (isLocalViewFullScreen) {
            // local设置为全屏
            otherLp.width = mDefLocalViewHeight;
            otherLp.height =  mLocalViewWidth;
            otherLp.gravity = Gravity.TOP | Gravity.END;
            otherLp.setMargins(0, BRResUtil.dip2px(this, 60), BRResUtil.dip2px(this, 10), 0);

            BRLogUtils.log("AdjustVideoScreenSize:" + mSettingsWidth + "  " + mSettingsHeight);
            // Zero ratio terms would divide by zero below, so 4:3 is assumed instead.
            if (mSettingsWidth == 0 || mSettingsHeight == 0) {
                mSettingsWidth = 4;
                mSettingsHeight = 3;
            }

            // With a 1080 by 2340 screen, ratio 4/3 and an 80 px status bar: height becomes
            // 1080*4/3 = 1440, width 1080*2340/1440 = 1755, then height 2340+80 = 2420; the
            // wider-than-screen result is centred and integer division truncates each step.
            localLp.width = mScreenWidth;
           localLp.height = (localLp.width * mSettingsWidth / mSettingsHeight);
            localLp.width = (localLp.width * mScreenHeight / localLp.height);
            localLp.height = mScreenHeight+mStatusBarHeight;
            localLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            localLp.setMargins(0, 0, 0, 0);
            // 虚拟
            imgLp = otherLp;
        } else {
            // Back to the small window: the local view takes its stored size in the top-end corner
            // and the remote view fills the screen.
            localLp.width = mLocalViewWidth;
            localLp.height = mLocalViewHeight;
            localLp.gravity = Gravity.TOP | Gravity.END;
            int margin = BRResUtil.dip2px(this, 60);
            int margin_end = BRResUtil.dip2px(this, 10);
            localLp.setMargins(0, margin, margin_end, 0);
            localLp.setMarginEnd(margin_end);
            otherLp.width = mScreenWidth;
            otherLp.height = mScreenHeight;
            otherLp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
            otherLp.setMargins(0, 0, 0, 0);

            // 虚拟agent
            imgLp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            imgLp.height = FrameLayout.LayoutParams.MATCH_PARENT;
        }
        mLocalView.setLayoutParams(localLp);
        mOtherView.setLayoutParams(otherLp);
        mVirtualAgentImageView.setLayoutParams(imgLp); // 虚拟agent
        // The small window gets the white rounded border and 2dp padding, and the full-screen view
        // loses its background.
        if (isLocalViewFullScreen) {
            mOtherRootView.setZ(100f);
            mOtherView.setBackgroundResource(R.drawable.br_bg_local_view_white_round_line);
            mOtherView.setPadding(getResources().getDimensionPixelOffset(R.dimen.sdk_dp_2), getResources().getDimensionPixelOffset(R.dimen.sdk_dp_2), getResources().getDimensionPixelOffset(R.dimen.sdk_dp_2), getResources().getDimensionPixelOffset(R.dimen.sdk_dp_2));
            mLocalView.setBackgroundResource(0);
        } else {
            mOtherRootView.setZ(0f);
            mOtherView.setPadding(0, 0, 0, 0);
            mOtherView.setBackgroundResource(0);
            mLocalView.setBackgroundResource(R.drawable.br_bg_local_view_white_round_line);
            mLocalView.setPadding(getResources().getDimensionPixelOffset(R.dimen.sdk_dp_2), getResources().getDimensionPixelOffset(R.dimen.sdk_dp_2), getResources().getDimensionPixelOffset(R.dimen.sdk_dp_2), getResources().getDimensionPixelOffset(R.dimen.sdk_dp_2));
        }

        // SurfaceViews draw in their own layers, so the order is set on the surfaces: the small
        // one on top and as media overlay, the large one beneath.
        otherSurface.setZOrderOnTop(isLocalViewFullScreen);
        otherSurface.setZOrderMediaOverlay(isLocalViewFullScreen);
        localSurface.setZOrderOnTop(!isLocalViewFullScreen);
        localSurface.setZOrderMediaOverlay(!isLocalViewFullScreen);
        // The touch listener always moves to whichever view is the small window.
        if (isLocalViewFullScreen) {
            mLocalView.setOnTouchListener(null);
            mOtherView.setOnTouchListener(new BRViewTouchListener(this));
        } else {
            mLocalView.setOnTouchListener(new BRViewTouchListener(this));
            mOtherView.setOnTouchListener(null);
        }
        mIsLocalViewFullScreen = isLocalViewFullScreen;
        // The controller is told the new state; adjustScreenChangeSize and onResolutionChange read
        // the field.
        mBRVideoChatController.setIsLocalViewFullScreen(isLocalViewFullScreen);
        BRLogUtils.log("Invoke exchangeView result:" + mIsLocalViewFullScreen);
        BRLogUtils.e("Invoke exchangeView result", mIsLocalViewFullScreen + "");

    }


    /**
     * 聊天界面回调事件
     */
    private BRVideoChatMsgControlView.BRVideoChatMenuListener mVideoChatMenuListener = new BRVideoChatMsgControlView.BRVideoChatMenuListener() {
        @Override
        public void selectSendFile() {
            // This request code matches the branch in onActivityResult that hands the picked image
            // to mBRSelectFileController.
            mBRSelectFileController.selectImage(BRUIManager.REQUEST_SELECT_IMAGES_CODE);
        }

        @Override
        public void sendChatMsg(String chatMsg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 新开聊天列表
                    addChatListInfo(ChatModel.ContentType.Text, chatMsg, ChatModel.ChatFrom.Self);
                    // The message is listed as sent by self before it is handed to the controller
                    // for the room.
                    mBRVideoChatController.sendRoomMsg(chatMsg);
                }
            });
        }

        @Override
        public void screenShare() {
            // Sharing is refused in audio or hang mode and while the extra remote view is visible,
            // with a toast instead.
            if (mVideoChatStatus == BRVideoChatStatus.Mode.Audio || mVideoChatStatus == BRVideoChatStatus.Mode.Hang || mOtherExView.getVisibility() == View.VISIBLE) {
                showToastTip(getString(R.string.sdk_video_control_when_other_do_share));
                return;
            }
            showLoadingDialog("", false);
            // The requested direction is captured now, so the callback acts on it even if
            // mIsOpenScreenShare changes in between.
            final boolean isOpenRequested = !mIsOpenScreenShare;
            mBRVideoChatController.sendScreenShareCMD(isOpenRequested, new EvsaVelTransBufferReceivedEvent() {
                @Override
                public void transBufferStatus(final boolean status) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            destroyLoadingDialog();
                            BRLogUtils.e("sendScreenShareTransStatus", status + "");
                            BRLogUtils.log("sendScreenShareTransStatus:" + status);
                            // A failed acknowledgement only removes the loading dialog and leaves
                            // the share state as it was.
                            if (status) {
                                if (isOpenRequested) {
                                    mBRVideoChatController.invokeScreenShare(true);
                                    mBRChatMsgControlView.controlScreenShareView(true);
                                    mIsOpenScreenShare = true;
                                } else {
                                    mBRVideoChatController.invokeScreenShare(false);
                                    mBRChatMsgControlView.controlScreenShareView(false);
                                    mIsOpenScreenShare = false;
                                }
                            }
                        }
                    });
                }
            });
        }

        @Override
        public void hangupVideo() {
            videoHangup();
        }

        @Override
        public void chatMsgIsShow(boolean isShow, EditText editText) {
            // Hides the keyboard for that edit text when the chat panel closes; opening needs no
            // action.
            if (!isShow) {
                BRScreenManagerUtils.hideSoftKeyboard(BRRecordVideoActivity.this, editText);
            }
        }

        @Override
        public void switchCamera() {
            // Camera switching is refused in audio and hang mode, since the local view is hidden
            // there.
            if (mVideoChatStatus == BRVideoChatStatus.Mode.Audio || mVideoChatStatus == BRVideoChatStatus.Mode.Hang) {
                showToastTip(getString(R.string.sdk_video_control_when_other_do_camera));
                return;
            }
            mBRVideoChatController.switchCamera();
        }
    };

    private BRTitleBarView.BRTitleBarListener mBRTitleBarListener = new BRTitleBarView.BRTitleBarListener() {
        @Override
        public void onTitleBarLeftClick() {
            // Opens the float window with the current mode, agent id and whether the virtual agent
            // shows; onRestart, onNewIntent, handErrorEvent and onDestroy close it.
            mBRFloatWindowController.openFloatWindow(mVideoChatStatus, mAgentId, mVirtualAgentImageView.getVisibility() == View.VISIBLE); // 打开悬浮窗
        }
    };


    /**
     * 选择类型回调控制
     */
    private BRSelectFileController.BRSelectFileListener mBRSelectFileListener = new BRSelectFileController.BRSelectFileListener() {
        // No action on pick; progress and results arrive through the other callbacks.
        @Override
        public void onPickSuccess(String compressPath) {

        }

        @Override
        public void onSendCompleted(final String path, String message) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    destroyLoadingDialog();
                    // The sent file appears in the chat list as a file item from self, shown by
                    // its local path.
                    addChatListInfo(ChatModel.ContentType.File, path, ChatModel.ChatFrom.Self);
                }
            });
        }

        @Override
        public void onPickFail(final String errorMsg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    destroyLoadingDialog();
                    showToastTip(errorMsg);
                }
            });
        }

        @Override
        public void onStartSendFile(final int fileSendProgress) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The first progress call creates the loading dialog; every call then writes
                    // the progress value into its text.
                    if (mLoadingDialog == null) {
                        showLoadingDialog(getString(R.string.sdk_file_send_progress, ""), false);
                    }
                    TextView tv = getLoadingTextView();
                    if (tv != null) {
                        tv.setText(getString(R.string.sdk_file_send_progress, String.valueOf(fileSendProgress)));
                    }
                }
            });
        }
    };


    /**
     *  挂断确认
     */
    private void videoHangup() {
        // Only confirming ends the call: the controller hangs up and ERROR_HANG_UP_BY_USER is
        // reported with isAlert false; cancelling keeps the call going.
        mBRVideoDialogController.showAlertDialog(new BRCommonDialog.ConfirmListener() {
            @Override
            public void OnConfirmListener() {
                mBRVideoChatController.hangupVideoCall();
                EvsaVelResult result = new EvsaVelResult(BRErrorCode.ERROR_HANG_UP_BY_USER, BRErrorCode.getErrorMsg(BRRecordVideoActivity.this, BRErrorCode.ERROR_HANG_UP_BY_USER));
                handErrorEvent(false, result);
            }

            @Override
            public void OnCancelListener() {
            }
        });
    }


    @Override
    public String onGetLocationRequest() {
        String location;
        // Any exception while getting the location is logged and an empty string is returned
        // instead.
        try{
            location  = EvsaVelVideoBankSDK.getInstance().getLocationCallback().getLocation();
        }catch (Exception e){
            Log.d("getLocation",e.toString());
            location = "";
        }
        return location;
    }

    @Override
    public void onResolutionChange(int width, final int height) {
        final int fWidth = width;
        final int fHeight = height;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The new size becomes the ratio used for full-screen sizing.
                mSettingsWidth = fWidth;
                mSettingsHeight = fHeight;
                // 调整视频大小，非4:3时按实际比例计算
                boolean isWideScreen = ((float) fWidth / fHeight != 4 / 3f);
                if (mIsLocalViewFullScreen) {
                    // In full-screen mode the layout is rebuilt with the new ratio, and the
                    // small-window height is only stored for a later swap back.
                    exchangeLocalAndOtherView(true);
                    mLocalViewHeight = isWideScreen ? mLocalViewWidth * fWidth / fHeight : mDefLocalViewHeight;
                } else {
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLocalView.getLayoutParams();
                    // Wide example: a small width of 270 with 1280 by 720 gives 270*1280/720 =
                    // 480; a 4:3 stream restores mDefLocalViewHeight.
                    mLocalViewHeight = isWideScreen ? mLocalViewWidth * fWidth / fHeight : mDefLocalViewHeight;
                    layoutParams.height = mLocalViewHeight;
                    mLocalView.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * 接收虚拟agent 是否显示
     */
    @Override
    public void onVirtualAgentControl(boolean status) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The float window reads this visibility when it opens.
                mVirtualAgentImageView.setVisibility(status ? View.VISIBLE : View.GONE);
            }
        });

    }

    /**
     * 接收客服端服务端发来的数据
     */
    @Override
    public void onReceiveAIControl(final JSONObject respObj) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Passed to the AI controller on the UI thread; it reports back through
                // mBRAIReceiveEvent.
                mBRVideoReceiveAIController.onHandleData(respObj);
            }
        });

    }
}
