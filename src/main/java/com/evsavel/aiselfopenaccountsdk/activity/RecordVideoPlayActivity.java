/*
 * Plays back a recorded video whose file path arrives as the "path" intent extra, in a full-screen
 * window that stays lit while the screen is visible. onCreate reads the extra, binds the view and
 * starts playback, then registers with the shared EvsaVelSDK instance for link-close events.
 * onDestroy and onLinkCloseStatus undo that registration. onStop saves the playback position and
 * pauses, and the next onResume seeks back to the saved position.
 */
package com.evsavel.aiselfopenaccountsdk.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.evsavel.aiselfopenaccountsdk.R;
import com.evsavel.aiselfopenaccountsdk.config.AiSelfOpenAccountLibraryHelper;
import com.evsavel.aiselfopenaccountsdk.util.UIAction;
import com.evsavel.aiselfopenaccountsdk.view.RecordVideoShowView;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * 视频播放
 */
@NBSInstrumented
public class RecordVideoPlayActivity extends BaseActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;

    // 控件
    private RecordVideoShowView mRecordVideoShowView;

    // 记录播放位置
    private int mCurrentPosition;

    // 是否停止播放
    private boolean isStop;

    // 视频路径
    private String path;

    // EvsaVelSDK实例
    private EvsaVelSDK mEvsaVelSDK;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aiselfopenaccount_activity_record_video_play);
        // initData must run before initView, because initView passes path straight to
        // playRecordByVideoPath; with no extras, path stays null and is passed on as null.
        initData();
        initView();
        initSDK();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * 接收数据
     */
    private void initData() {
        if (getIntent().getExtras() != null) {
            path = getIntent().getExtras().getString("path");
        }
    }

    /**
     * 初始化SDK
     */
    private void initSDK() {
        if (mEvsaVelSDK == null) {
            mEvsaVelSDK = EvsaVelSDK.getInstance();
        }
        // Registering makes this activity receive onLinkCloseStatus; both onDestroy and
        // onLinkCloseStatus unregister it again.
        mEvsaVelSDK.registerLinkCloseEvent(this);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        findViewById(R.id.cancel_view).setOnClickListener(this);
        mRecordVideoShowView = (RecordVideoShowView) findViewById(R.id.recordVideoShowView);

        mRecordVideoShowView.playRecordByVideoPath(path);
    }

    /**
     * 监听点击事件
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.cancel_view) {
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mEvsaVelSDK != null) {
            mEvsaVelSDK.unregisterLinkCloseEvent(this);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLinkCloseStatus(int errorCode, String errorMsg) {
        if (mEvsaVelSDK != null) {
            mEvsaVelSDK.unregisterLinkCloseEvent(this);
            // The SDK is released only while the static isLogin flag is set, and the flag is
            // cleared right after, so a later handler that checks it skips a second release.
            if (AiSelfOpenAccountLibraryHelper.isLogin) {
                mEvsaVelSDK.release();
                AiSelfOpenAccountLibraryHelper.isLogin = false;
            }
        }
        // Finish even when mEvsaVelSDK is null, so a lost link always closes this screen.
        finish();
    }

    /**
     * 保持屏幕常亮
     */
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        UIAction.setFullScreenOn(getWindow());

        // 恢复到停止时的播放位置
        if (mRecordVideoShowView != null && isStop) {
            mRecordVideoShowView.seekTo(mCurrentPosition);
            isStop = false;
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        UIAction.setFullScreenOff(getWindow());

        // 暂停播放
        isStop = true;
        // The position is read before changePlay so the saved value is where playback actually
        // was; this relies on mRecordVideoShowView having been bound in onCreate.
        mCurrentPosition = mRecordVideoShowView.getCurrentPosition();
        // changePlay is called only when getPlayState returns 2, so a video that is already not in
        // that state is left as it is.
        if (mRecordVideoShowView.getPlayState() == 2) {
            mRecordVideoShowView.changePlay();
        }
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
}
