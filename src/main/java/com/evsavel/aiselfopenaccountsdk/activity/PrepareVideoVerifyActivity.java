/*
 * Shows the screen that comes before live-face verification, and from there either continues to
 * the verification screen or ends the flow. The activity registers with the EvsaVelSDK singleton
 * for link-close events in onCreate and unregisters in onDestroy and okAndFinish. Every exit (the
 * back key, the title back button or a link-close event) reports an error to
 * BRAiSelfOpenAccountSDK, releases it, and finishes. The next button fetches the record
 * parameters, opens VideoVerifyActivity and finishes this screen.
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
 * 准备视频验证界面
 */
@NBSInstrumented
public class PrepareVideoVerifyActivity extends BaseActivity implements View.OnClickListener {

    public NBSTraceUnit _nbs_trace;
    private EvsaVelSDK mEvsaVelSDK;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing is started before super.onCreate and ended by activityCreateEndIns after setup,
        // so the layout and SDK registration are inside the traced phase.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aiselfopenaccount_activity_prepare_verity_record);
        initView();
        initSDK();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initSDK() {
        // The null check keeps an existing instance and fetches the singleton only once per
        // activity.
        if (mEvsaVelSDK == null) {
            mEvsaVelSDK = EvsaVelSDK.getInstance();
        }
        mEvsaVelSDK.registerLinkCloseEvent(this);
    }

    private void initView() {
        // The title is a literal string here, not a string resource.
        UIAction.setTitle(this, "活体检测");
        View view = getWindow().getDecorView();
        UIAction.setTitleBarLeftImgBtn(view, R.mipmap.aiselfopenaccount_ic_arrow_left, this);
        findViewById(R.id.bt_next).setOnClickListener(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key ends the flow with the user-exit code and leaves the video cache
        // in place. It returns true so that the default handling does not also finish the
        // activity.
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
        // Also runs after okAndFinish, since mEvsaVelSDK keeps its value, so the unregister call
        // can happen twice.
        if (mEvsaVelSDK != null) {
            mEvsaVelSDK.unregisterLinkCloseEvent(this);
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);

        switch (v.getId()){
            case R.id.title_left_img_btn:
                // Only the title button clears the EvsaVel/Video cache before reporting the exit.
                FileUtils.deleteDirectory(FileUtils.getDiskCacheDir(this)+"/EvsaVel/Video");
                okAndFinish(new EvsaVelResult(CustomerErrorCode.AC_ERROR_USER_EXIT, "用户主动退出"));
                finish();
                break;
            case R.id.bt_next:
                // The parameters are fetched before VideoVerifyActivity starts. Finishing here
                // keeps this screen off the back stack.
                BRAiSelfOpenAccountSDK.getInstance().getToRecordParam(this);
                startActivity(new Intent(this, VideoVerifyActivity.class));
                finish();
                break;

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Forwards the SDK's error code and message unchanged, then finishes.
     */
    @Override
    public void onLinkCloseStatus(int errorcode, String errorMsg) {
        okAndFinish(new EvsaVelResult(errorcode, errorMsg));
        finish();
    }
    /**
     * Unregistering before the error event stops any later link-close event from reaching this
     * activity. release always follows onVideoErrorEvent.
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
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The state monitor is told before super.onStart, while the start instrumentation ends
        // after it.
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
