/*
 * Plays a recorded video file in a RecordVideoShowView; the file path arrives as the "path" intent
 * extra, and tapping the cancel view closes the screen. The screen stays on from onStart to onStop
 * and is full screen from onResume to onStop. onStop saves the playback position and pauses a
 * playing video, and the next onResume seeks back to it, with isStop linking the two. It also
 * listens for EvsaVelSDK link-close events, registered in onCreate and unregistered in onDestroy.
 */
package com.evsavel.aiselfrecordsdk.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.evsavel.aiselfrecordsdk.R;
import com.evsavel.aiselfrecordsdk.config.AiSelfRecordLibraryHelper;
import com.evsavel.aiselfrecordsdk.util.UIAction;
import com.evsavel.aiselfrecordsdk.view.RecordVideoShowView;
import com.soltetra.evsavel.main.EvsaVelLinkCloseEvent;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class RecordVideoPlayActivity extends BaseActivity implements View.OnClickListener, EvsaVelLinkCloseEvent {

    public NBSTraceUnit _nbs_trace;
    private String path;
    private RecordVideoShowView mRecordVideoShowView;
    private EvsaVelSDK mEvsaVelSDK;
    /**
     * Set only in onStop, so the first onResume after onCreate does not seek; onResume clears it
     * after seeking.
     */
    private boolean isStop;
    /**
     * Playback position saved in onStop and passed to seekTo on the following onResume.
     */
    private int mCurrentPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aiselfrecord_activity_record_video_play);
        initData();
        initView();
        initSDK();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        // Paired with the clear in onStop, so the screen is kept on only between start and stop.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        // Full screen is switched on at every resume but off only in onStop, so a pause without a
        // stop leaves it on.
        UIAction.setFullScreenOn(getWindow());
        if (null != mRecordVideoShowView && isStop) {
            mRecordVideoShowView.seekTo(mCurrentPosition);
            isStop = false;
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        UIAction.setFullScreenOff(getWindow());
        isStop = true;
        // Relies on initView having set the view in onCreate; there is no null check here.
        mCurrentPosition = mRecordVideoShowView.getCurrentPosition(); //记录当前的位置信息
        // 正在播放时暂停
        if (mRecordVideoShowView.getPlayState() == 2) {
            mRecordVideoShowView.changePlay();
        }
    }

    private void initData() {
        if (getIntent().getExtras() != null) {
            // Without extras, path stays null and is passed as is to playRecordByVideoPath.
            path = getIntent().getExtras().getString("path");
        }
    }

    /**
     * 初始化布局
     */
    private void initView() {
        findViewById(R.id.cancel_view).setOnClickListener(this);
        mRecordVideoShowView = (RecordVideoShowView) findViewById(R.id.recordVideoShowView);
        // Playback starts as soon as the layout is inflated, before initSDK registers the
        // listener.
        mRecordVideoShowView.playRecordByVideoPath(path);
    }

    /**
     * 初始化SDK
     */
    private void initSDK() {
        if (mEvsaVelSDK == null) {
            mEvsaVelSDK = EvsaVelSDK.getInstance();
        }
        mEvsaVelSDK.registerLinkCloseEvent(this);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Closing only finishes this screen; nothing is reported to BRAiSelfRecordSDK on this
        // path.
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
        // Releases the EvsaVel SDK only if logged in, and clears the flag. Unlike the other
        // screens, it sends no error callback.
        if (mEvsaVelSDK != null) {
            mEvsaVelSDK.unregisterLinkCloseEvent(this);
            if (AiSelfRecordLibraryHelper.isLogin) {
                mEvsaVelSDK.release();
                AiSelfRecordLibraryHelper.isLogin = false;
            }
        }
        finish();
    }
}
