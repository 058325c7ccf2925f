/*
 * Runs the waiting-in-queue screen. initController reads the hall and queue ids from the launching
 * Intent, shows a loading dialog and asks a BRQueueController to join the queue, passing this
 * activity in as its BRQueueListener. Each listener callback moves its work onto the UI thread
 * with runOnUiThread. Joining the queue starts two one-second timers: one refreshes the
 * elapsed-time label through a weak Handler, and the other counts seconds toward a wait-tip
 * dialog. Each cancel or error path reports a result to the SDK's business callback, then releases
 * the SDK and finishes. A started call resets all timers and dialogs before handing off to the
 * video page.
 */
package com.soltetra.evsavel.videobanksdk.business.queue.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.util.json.JSONObject;
import com.soltetra.evsavel.videobanksdk.EvsaVelVideoBankSDK;
import com.soltetra.evsavel.videobanksdk.R;
import com.soltetra.evsavel.videobanksdk.business.BRBaseActivity;
import com.soltetra.evsavel.videobanksdk.business.queue.controller.BRQueueController;
import com.soltetra.evsavel.videobanksdk.business.queue.controller.BRQueueListener;
import com.soltetra.evsavel.videobanksdk.business.queue.field.BRQueueFieldId;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRPlaySoundUtil;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRScreenManagerUtils;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRStringUtils;
import com.soltetra.evsavel.videobanksdk.common.basicutils.BRTimeUtils;
import com.soltetra.evsavel.videobanksdk.common.dialog.BRCommonDialog;
import com.soltetra.evsavel.videobanksdk.common.titlebar.BRTitleBarManager;
import com.soltetra.evsavel.videobanksdk.errormodel.BRErrorCode;
import com.soltetra.evsavel.videobanksdk.errormodel.BRResultMode;
import com.soltetra.evsavel.videobanksdk.routing.brcontext.BRSDKConstants;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import com.gyf.immersionbar.ImmersionBar;

/**
 * 排队界面
 */

@NBSInstrumented
public class BRQueueActivity extends BRBaseActivity implements View.OnClickListener, BRQueueListener {

    public NBSTraceUnit _nbs_trace;

    //视图
    private TextView mWaitNumView;
    private TextView mWaitTimeView;
    private BRWaitAnimateView mWaitLoadingView;
    //提示框
    private BRCommonDialog mBRCommonDialog;
    //计时器
    private Timer mTimer;
    /**
     * Each TimerTask is created afresh when its timer is armed, because a TimerTask can be
     * scheduled only once.
     */
    private TimerTask mTimerTask;
    private Timer mWaitTipTimer;
    private TimerTask mWaitTipTimerTask;
    //控制器
    private BRQueueController mBRQueueController;

    /**
     * The handler keeps only a weak reference to the activity, so pending MSG_TIME_UPDATE messages
     * posted by the timer thread do not keep a finished activity reachable.
     */
    private final Handler mWeakHandler = new WeakHandler(this);
    private static final int MSG_TIME_UPDATE = 1;   //更新等待时间
    /**
     * Set in onVideoCalling and cleared when the call errors or starts. showCallingDialog shows
     * nothing while it is false, and showWaitTimeTipDialog returns early while it is true, so the
     * wait tip never covers the calling dialog.
     */
    private boolean mIsRequestVideoCalling;         //是否发起视频呼叫
    /**
     * Counts seconds since the wait-tip timer was last armed. It is changed only inside
     * runOnUiThread, and it is reset to 0 each time initWaitTipDialogTimer runs.
     */
    private int mHasWaitTiming = 0;

    /**
     * 释放SDK并关闭页面
     */
    private void cancelAndFinish() {
        // Closes the loading dialog, releases the SDK and finishes. The timers keep running until
        // onDestroy calls reset.
        destroyLoadingDialog();
        EvsaVelVideoBankSDK.getInstance().release(true);
        finish();
    }

    /**
     * 销毁提示框
     */
    private void destroyCommonDialog() {
        if (mBRCommonDialog != null) {
            mBRCommonDialog.destroy();
            mBRCommonDialog = null;
        }
    }

    /**
     * 获取提示框
     */
    private BRCommonDialog getDialog() {
        if (mBRCommonDialog == null) {
            // The dialog is fetched lazily. destroyCommonDialog nulls the field, so the next call
            // fetches a fresh instance.
            mBRCommonDialog = BRCommonDialog.getInstance();
        }
        return mBRCommonDialog;
    }

    /**
     * 处理错误事件
     */
    private void handErrorEvent(EvsaVelResult evsaVelResult) {
        EvsaVelVideoBankSDK sdk = EvsaVelVideoBankSDK.getInstance();
        if (sdk != null) {
            // Reports failure by passing false to the SDK's business callback, with the result's
            // errCode and errMsg wrapped in a BRResultMode. Nothing is reported when the SDK
            // instance is null.
            sdk.onBusinessCallback(false, new BRResultMode(evsaVelResult.errCode, evsaVelResult.errMsg));
        }
    }

    /**
     * 处理消息队列
     *
     * @param msg 消息对象
     */
    private void handMessage(Message msg) {
        if (msg == null) {
            return;
        }
        // The label is rebuilt from the controller's queue time on every tick rather than from a
        // local counter, so the shown time follows the controller even if ticks are late or
        // dropped.
        if (msg.what == MSG_TIME_UPDATE) {
            if (mWaitTimeView != null && mBRQueueController != null) {
                mWaitTimeView.setText(BRTimeUtils.formatTime(mBRQueueController.getQueueTime()));
            }
        }
    }

    /**
     * 初始化等待信息计时器
     */
    private void initWaitInfoTimer() {
        //开始等待动画
        if (mWaitLoadingView != null) {
            mWaitLoadingView.startAnimate();
        }
        if (mTimer == null) {
            mTimer = new Timer();
        }
        // The timer thread only posts a message. The TextView is updated later on the main thread
        // by handMessage.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mWeakHandler.sendEmptyMessage(MSG_TIME_UPDATE);
            }
        };
        // The first run has no delay and later runs repeat every 1000 ms, so the label fills in at
        // once.
        mTimer.schedule(mTimerTask, 0, 1000);
    }

    /**
     * 初始化提示框计时器
     */
    private void initWaitTipDialogTimer() {
        if (mWaitTipTimer == null) {
            mWaitTipTimer = new Timer();
        }
        // Resetting the count here means that re-arming after the user chooses to keep waiting
        // gives a full new wait. With WaitTipTime = N, the first tick at 0 ms makes the count 1,
        // so the tip shows on the Nth tick, about N-1 seconds after arming. Because the test uses
        // ==, the tip fires once per arming.
        mHasWaitTiming = 0;
        mWaitTipTimerTask = new TimerTask() {
            @Override
            public void run() {
                // The increment and the dialog call run on the UI thread, because
                // showWaitTimeTipDialog builds a dialog and touches UI state.
                BRQueueActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mHasWaitTiming++;
                        if (mHasWaitTiming == BRSDKConstants.CustomConfig.WaitTipTime) {
                            showWaitTimeTipDialog();
                        }
                    }
                });
            }
        };
        mWaitTipTimer.schedule(mWaitTipTimerTask, 0, 1000);
    }

    /**
     * 重置
     */
    private void reset() {
        // Stops both timers and their tasks, drops all queued handler messages so no late tick
        // touches the views, and destroys both dialogs. It is called from onDestroy and before the
        // handoff to the video page.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        if (mWaitTipTimer != null) {
            mWaitTipTimer.cancel();
            mWaitTipTimer = null;
        }
        if (mWaitTipTimerTask != null) {
            mWaitTipTimerTask.cancel();
            mWaitTipTimerTask = null;
        }
        if (mWeakHandler != null) {
            mWeakHandler.removeMessages(MSG_TIME_UPDATE);
            // Passing null removes every message and callback, including the MSG_TIME_UPDATE
            // messages removed on the line above.
            mWeakHandler.removeCallbacksAndMessages(null);
        }
        destroyCommonDialog();
        destroyLoadingDialog();
    }

    /**
     * 显示退出排队提示框
     */
    private void showAlertDialog() {
        // Any open dialog is closed first, so only one prompt is on screen. Cancelling the prompt
        // leaves the user in the queue with nothing changed.
        destroyCommonDialog();
        this.getDialog().showDialog(this, getString(R.string.sdk_dialog_title_def_tip),
                true, getString(R.string.sdk_confirm_exit_queue),
                new BRCommonDialog.ConfirmListener() {
                    @Override
                    public void OnConfirmListener() {
                        int errorCode = BRErrorCode.ERROR_CANCEL_QUEUE_BY_USER;
                        handErrorEvent(new EvsaVelResult(errorCode, BRErrorCode.getErrorMsg(BRQueueActivity.this, errorCode)));
                        // Order on confirm: report ERROR_CANCEL_QUEUE_BY_USER, let the controller
                        // leave the queue, then release the SDK and finish.
                        mBRQueueController.cancelAndRemove(true, false);
                        cancelAndFinish();
                    }

                    @Override
                    public void OnCancelListener() {
                    }
                });
    }

    /**
     * 显示呼叫中
     */
    private void showCallingDialog(final int agentId) {
        // Any earlier dialog is closed before the checks. The method returns early if a call error
        // or call start cleared the flag before this runnable ran, or if the activity is already
        // destroyed, so no dialog is attached to a dead window.
        destroyCommonDialog();
        if (!mIsRequestVideoCalling) {
            return;
        }
        if (isDestroyed()) {    //Activity即将销毁返回
            return;
        }
        // The single button ends the call: it stops the ringtone, cancels the call to this
        // agentId, reports ERROR_CANCEL_CALL_BY_USER, leaves the queue, and releases the SDK and
        // finishes.
        this.getDialog().showSingleDialog(this, getString(R.string.sdk_calling),
                getString(R.string.sdk_end_call),
                new BRCommonDialog.ConfirmListener() {
                    @Override
                    public void OnConfirmListener() {
                        BRPlaySoundUtil.getInstance().stopMusic();
                        mBRQueueController.cancelVideoCall(agentId);
                        int errorCode = BRErrorCode.ERROR_CANCEL_CALL_BY_USER;
                        handErrorEvent(new EvsaVelResult(errorCode, BRErrorCode.getErrorMsg(BRQueueActivity.this, errorCode)));
                        mBRQueueController.cancelAndRemove(true, false);
                        cancelAndFinish();
                    }

                    @Override
                    public void OnCancelListener() {
                    }
                });
    }

    /**
     * 显示等待超时提示框
     */
    private void showWaitTimeTipDialog() {
        // The tip timer is stopped before the call check, so a tip that comes due while a call is
        // ringing is dropped and the timer is not re-armed.
        if (mWaitTipTimer != null) {
            mWaitTipTimer.cancel();
            mWaitTipTimer = null;
        }
        if (mWaitTipTimerTask != null) {
            mWaitTipTimerTask.cancel();
            mWaitTipTimerTask = null;
        }
        if (mIsRequestVideoCalling) {
            return;
        }
        destroyCommonDialog();
        // The confirm handler re-arms the tip countdown from zero. The cancel handler reports
        // ERROR_CANCEL_QUEUE_BY_USER, leaves the queue, and releases the SDK and finishes.
        this.getDialog().showDialog(this, getString(R.string.sdk_dialog_title_def_tip),
                true, getString(R.string.sdk_wait_queue_time_tip),
                getString(R.string.sdk_call_queuing), getString(R.string.sdk_continue_queuing), new BRCommonDialog.ConfirmListener() {
                    @Override
                    public void OnConfirmListener() {
                        initWaitTipDialogTimer();
                    }

                    @Override
                    public void OnCancelListener() {
                        int errorCode = BRErrorCode.ERROR_CANCEL_QUEUE_BY_USER;
                        handErrorEvent(new EvsaVelResult(errorCode, BRErrorCode.getErrorMsg(BRQueueActivity.this, errorCode)));
                        mBRQueueController.cancelAndRemove(true, false);
                        cancelAndFinish();
                    }
                });
    }


    /**
     * 更新队列信息
     *
     * @param value 队列信息Json对象
     */
    private void updateQueueInfo(JSONObject value) {
        if (value == null) {
            return;
        }
        if (mWaitNumView != null) {
            // The text is updated only when both keys are present. currentPos is zero-based, so 1
            // is added; for example, userNumInQueue 3 with currentPos 0 formats as 3 and 1. The
            // formatted string is rendered with Html.fromHtml.
            if (value.has(BRQueueFieldId.USER_NUM_INQUEUE) && value.has(BRQueueFieldId.CURRENT_POSITION)) {
                String text = BRStringUtils.getNotNullString(getString(R.string.sdk_waitting_queue,
                        value.getInt(BRQueueFieldId.USER_NUM_INQUEUE),
                        value.getInt(BRQueueFieldId.CURRENT_POSITION) + 1));
                mWaitNumView.setText(Html.fromHtml(text));
            }
        }
    }

    @Override
    public int getContentViewLayoutID() {
        return R.layout.br_activity_queue;
    }

    @Override
    public void getQueueInfoFail(final EvsaVelResult evsaVelResult) {
        // A failure to fetch queue info ends the screen the same way a failure to enter the queue
        // does.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                destroyLoadingDialog();
                handErrorEvent(evsaVelResult);
                cancelAndFinish();
            }
        });
    }

    @Override
    public void getQueueInfoSuccess(String roomName, String businessHallName) {
    }

    @Override
    public void initController() {
        //获取跳转带入的信息
        String businessHallId = "";
        String queueId = "";
        Intent intent = getIntent();
        // Both extras must be present; otherwise empty strings go to waitQueue.
        if (intent.hasExtra("businessHallId") && intent.hasExtra("queueId")) {
            businessHallId = intent.getStringExtra("businessHallId");
            queueId = intent.getStringExtra("queueId");
        }
        mBRQueueController = new BRQueueController(this);
        // The loading dialog stays up until onEnterQueueSuccess or onEnterQueueFailure closes it.
        showLoadingDialog("", false);
        //开始排队
        mBRQueueController.waitQueue(businessHallId, queueId, this);
    }

    @Override
    public void initTitleBarViewStyle() {
        //设置状态栏/标题栏
        View statusBarView = BRTitleBarManager.setBackgroundResource(this, R.color.sdk_trans);
        BRTitleBarManager.setShowTitleDividerLine(this, false);
        (mImmersionBar = ImmersionBar.with(this)).titleBar(statusBarView).init();
        BRTitleBarManager.setTitleBar(this, "", R.color.sdk_white,
                R.drawable.sdk_ico_back_white, new BRTitleBarManager.TitleBarClickListener() {
                    @Override
                    public void OnLeftClickListener() {
                        // The title-bar back button asks for the same exit confirmation as the
                        // back key and the cancel view.
                        showAlertDialog();
                    }

                    @Override
                    public void OnRightClickListener() {
                    }
                });
    }

    @Override
    public void initView() {
        mWaitLoadingView = findViewById(R.id.sdk_wait_loading_view);
        mWaitNumView = findViewById(R.id.sdk_queue_show);
        mWaitTimeView = findViewById(R.id.sdk_queue_time);
        findViewById(R.id.sdk_cancel_view).setOnClickListener(this);
    }

    @Override
    public void OnTitleBarLeftClickListener() {
    }

    @Override
    public void OnTitleBarRightClickListener() {
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // The cancel view asks for the same confirmation as the back key.
        if (v.getId() == R.id.sdk_cancel_view) {//取消排队
            showAlertDialog();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //释放提示音资源
        BRPlaySoundUtil.getInstance().releaseMusic();
        //停止加载动画
        if (mWaitLoadingView != null) {
            mWaitLoadingView.stopAnimate();
        }
        // reset runs after the animation stops, so timers and handler messages cannot outlive the
        // activity.
        reset();
    }

    @Override
    public void onEnterQueueFailure(final EvsaVelResult evsaVelResult) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                destroyLoadingDialog();
                handErrorEvent(evsaVelResult);
                cancelAndFinish();
            }
        });
    }

    @Override
    public void onEnterQueueSuccess(final JSONObject jsonObject) {
        // The timers start before the first queue info is shown, and the loading dialog is closed
        // last.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //开始更新等待时间
                initWaitInfoTimer();
                //开始等待提示计时
                initWaitTipDialogTimer();
                updateQueueInfo(jsonObject);
                destroyLoadingDialog();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is consumed, so the screen closes only through the confirmation dialog.
            showAlertDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLinkCloseStatus(final EvsaVelResult evsaVelResult) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A closed link is treated as an error: it is reported, and the SDK is released
                // before the screen finishes.
                handErrorEvent(evsaVelResult);
                cancelAndFinish();
            }
        });
    }

    @Override
    public void onQueueProcessChanged(final JSONObject jsonObject) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //更新队列信息
                updateQueueInfo(jsonObject);
            }
        });
    }


    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onSessionKeep(final String message) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Session-keep messages are shown to the user only as a toast.
                showToastTip(message);
            }
        });
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        // The screen is kept on while the activity is started, and this is cleared in onStop.
        BRScreenManagerUtils.keepScreenOn(this);
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        BRScreenManagerUtils.clearScreenOn(this);
    }

    @Override
    public void onVideoCallError(final EvsaVelResult evsaVelResult) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The ringtone is stopped and the flag cleared before the error is reported and
                // the SDK released.
                BRPlaySoundUtil.getInstance().stopMusic();
                mIsRequestVideoCalling = false;
                handErrorEvent(evsaVelResult);
                cancelAndFinish();
            }
        });
    }

    @Override
    public void onVideoCallStart(final int userId, final String roomId) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // All timers and dialogs are stopped first. The screen then finishes without
                // cancelAndFinish, so the SDK is not released before the video page opens.
                reset();
                BRPlaySoundUtil.getInstance().stopMusic();
                mIsRequestVideoCalling = false;
                mBRQueueController.goToVideoPage(userId, roomId);
                finish();
            }
        });
    }

    @Override
    public void onVideoCalling(final int agentId) {
        // The flag and ringtone are set on the calling thread before the dialog runnable is
        // posted, so showCallingDialog sees the flag as true unless an error or a call start
        // clears it first.
        mIsRequestVideoCalling = true;
        BRPlaySoundUtil.getInstance().playMusic(this);
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showCallingDialog(agentId);
            }
        });
    }

    /**
     * 弱引用Handler
     */
    public static class WeakHandler extends Handler {
        private final WeakReference<BRQueueActivity> mActivity;

        public WeakHandler(BRQueueActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() == null) {
                return;
            }
            // Messages that arrive after the activity has been collected are dropped by the check
            // above.
            mActivity.get().handMessage(msg);
        }
    }
}
