/*
 * Shows the screen that comes before recording the business video, and from there either moves on
 * to recording or ends the flow. onCreate registers the activity with the EvsaVelSDK singleton for
 * link-close events, and onDestroy and okAndFinish unregister it. Every exit (the back key, the
 * title back button or a link-close event) goes through okAndFinish, which reports the error to
 * BRAiSelfOpenAccountSDK and releases it before the activity finishes. The next button fetches the
 * record parameters, starts AiSelfRecordVerifyActivity and finishes this screen.
 */
package com.evsavel.aiselfopenaccountsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.evsavel.aiselfopenaccountsdk.R;
import com.evsavel.aiselfopenaccountsdk.component.BRAiSelfOpenAccountSDK;
import com.evsavel.aiselfopenaccountsdk.component.model.BusinessResult;
import com.evsavel.aiselfopenaccountsdk.component.model.CustomerErrorCode;
import com.evsavel.aiselfopenaccountsdk.util.FileUtils;
import com.evsavel.aiselfopenaccountsdk.util.UIAction;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

/**
 * 准备录制业务视频界面
 */
@NBSInstrumented
public class PrepareRecordActivity extends BaseActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;
    private EvsaVelSDK mEvsaVelSDK;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, so layout and SDK setup fall inside the traced
        // create phase that activityCreateEndIns closes.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aiselfopenaccount_activity_prepare_record);
        initView();
        initSDK();
        NBSAppInstrumentation.activityCreateEndIns();
    }
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    private void initSDK() {
        if (mEvsaVelSDK == null) {
            mEvsaVelSDK = EvsaVelSDK.getInstance();
        }
        mEvsaVelSDK.registerLinkCloseEvent(this);
    }
    private void initView() {
        UIAction.setTitle(this, R.string.aiselfopenaccount_video_record);
        View view = getWindow().getDecorView();
        UIAction.setTitleBarLeftImgBtn(view, R.mipmap.aiselfopenaccount_ic_back_grey, this);
        findViewById(R.id.bt_next).setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key ends the flow as a user exit but does not clear the video cache. Returning
        // true keeps the default back handling from also running.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            okAndFinish(new EvsaVelResult(CustomerErrorCode.AC_ERROR_USER_EXIT, "用户主动退出"));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers every way the activity can be destroyed. After an exit path, this repeats the
        // unregister from okAndFinish, because the field is never cleared.
        if (mEvsaVelSDK != null) {
            mEvsaVelSDK.unregisterLinkCloseEvent(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The enter and exit instrumentation calls bracket the whole switch, so both branches are
        // traced.
        NBSActionInstrumentation.onClickEventEnter(v, this);

        switch (v.getId()){
            case R.id.title_left_img_btn:
                // The cached recordings under EvsaVel/Video are deleted before the exit is
                // reported.
                FileUtils.deleteDirectory(FileUtils.getDiskCacheDir(this)+"/EvsaVel/Video");
                okAndFinish(new EvsaVelResult(CustomerErrorCode.AC_ERROR_USER_EXIT, "用户主动退出"));
                finish();
                break;
            case R.id.bt_next:
                // Record parameters are requested before the recording screen starts. Finishing
                // afterwards means going back from recording does not return here.
                BRAiSelfOpenAccountSDK.getInstance().getToRecordParam(this);
                startActivity(new Intent(this, AiSelfRecordVerifyActivity.class));
                finish();
                break;

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * The SDK's error code and message are passed on unchanged as the business result.
     */
    @Override
    public void onLinkCloseStatus(int errorcode, String errorMsg) {
        okAndFinish(new EvsaVelResult(errorcode, errorMsg));
        finish();
    }
    /**
     * Unregisters first so that no further link-close event reaches this activity while it
     * finishes. The error event is always sent before release.
     */
    private void okAndFinish(EvsaVelResult result) {
        if (mEvsaVelSDK != null) {
            mEvsaVelSDK.unregisterLinkCloseEvent(this);
        }
        BRAiSelfOpenAccountSDK.getInstance().onVideoErrorEvent(new BusinessResult(result.errCode, result.errMsg));
        BRAiSelfOpenAccountSDK.getInstance().release();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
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
}
