/*
 * Shows the result screen after an upload: the record duration from the "recordTime" extra, and a
 * submission time from StringUtil.getCurrentTime. The title-bar back button, the confirm view and
 * the hardware back key each report success with code 0 through onVideoCompleteEvent and then
 * finish. A link close reports an error instead. Each of these paths then reaches onDestroy, which
 * deletes the cached video directory, unregisters the listener and releases BRAiSelfRecordSDK, so
 * the callback goes out before that release.
 */
package com.evsavel.aiselfrecordsdk.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.evsavel.aiselfrecordsdk.R;
import com.evsavel.aiselfrecordsdk.component.BRAiSelfRecordSDK;
import com.evsavel.aiselfrecordsdk.component.model.BusinessResult;
import com.evsavel.aiselfrecordsdk.config.AiSelfRecordLibraryHelper;
import com.evsavel.aiselfrecordsdk.util.UIAction;
import com.evsavel.aiselfrecordsdk.util.business.StringUtil;
import com.evsavel.common.util.FileUtils;
import com.evsavel.common.util.SDKLogUtils;
import com.soltetra.evsavel.main.EvsaVelLinkCloseEvent;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

@NBSInstrumented
public class UploadRecordSuccessActivity extends BaseActivity implements View.OnClickListener, EvsaVelLinkCloseEvent {

    public NBSTraceUnit _nbs_trace;
    private EvsaVelSDK mEvsaVelSDK;
    private TextView submitDateView;
    private String recordTime;
    private String serverVideoPath;
    private TextView recordElapseView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aiselfrecord_activity_upload_record_success);
        initData();
        initView();
        initSDK();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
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
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Deletion runs on every destroy, so the cached video is removed even when the screen
        // closes because of a link close.
        FileUtils.deleteDirectory(FileUtils.getDiskCacheDir(this) + "/EvsaVel/Video");
        if (mEvsaVelSDK != null) {
            mEvsaVelSDK.unregisterLinkCloseEvent(this);
        }
        // The release comes after onClick, onKeyDown or onLinkCloseStatus has already sent its
        // result.
        BRAiSelfRecordSDK.getInstance().release();
    }

    private void initData() {
        if (getIntent().getExtras() != null) {
            // Missing extras leave recordTime null, and the string concatenation in initView then
            // shows the text "null".
            recordTime = getIntent().getExtras().getString("recordTime");
            serverVideoPath = getIntent().getExtras().getString("serverVideoPath");
        }
    }

    /**
     * 初始化布局
     */
    private void initView() {
        UIAction.setTitle(this, R.string.aiselfrecord_submit_complete);
        UIAction.setTitleBarLeftImgBtn(getWindow().getDecorView(), R.mipmap.aiselfrecord_ic_back_grey, this);

        findViewById(R.id.confirmView).setOnClickListener(this);

        recordElapseView = (TextView) findViewById(R.id.recordElapseView);
        recordElapseView.setText("录制时长："+recordTime);
        submitDateView = (TextView) findViewById(R.id.submitDateView);
        // The submission time is read when the view is built rather than passed in through an
        // intent extra.
        submitDateView.setText("提交时间："+ StringUtil.getCurrentTime());
    }

    /**
     * 初始化SDK
     */
    private void initSDK() {
        // Registration lasts until a link close or onDestroy unregisters it.
        if (mEvsaVelSDK == null) {
            mEvsaVelSDK = EvsaVelSDK.getInstance();
        }
        mEvsaVelSDK.registerLinkCloseEvent(this);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        // The title-bar back button and the confirm view share one handler, so both report the
        // same success result.
        if (id == R.id.title_left_img_btn || id == R.id.confirmView) {
            SDKLogUtils.log("AI record has been completed");
            BRAiSelfRecordSDK.getInstance().onVideoCompleteEvent(new BusinessResult(
                    0,
                    "智能单向开户已完成"));
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key sends the same success report and returns true, so the system does
        // not handle back again after finish().
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            SDKLogUtils.log("AI record has been completed");
            BRAiSelfRecordSDK.getInstance().onVideoCompleteEvent(new BusinessResult(
                    0,
                    "智能单向开户已完成"));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLinkCloseStatus(int errorCode, String errorMsg) {
        // The null check only skips the unregister and release; the error callback below is still
        // sent.
        if (mEvsaVelSDK != null) {
            mEvsaVelSDK.unregisterLinkCloseEvent(this);
            // Releases the EvsaVel SDK without checking isLogin, then reports the server code as
            // an error.
            mEvsaVelSDK.release();
            AiSelfRecordLibraryHelper.isLogin = false;
        }
        BRAiSelfRecordSDK.getInstance().onVideoErrorEvent(new BusinessResult(errorCode, errorMsg));
        // finish() leads to onDestroy, which also releases BRAiSelfRecordSDK and deletes the
        // cached video.
        finish();
    }
}
