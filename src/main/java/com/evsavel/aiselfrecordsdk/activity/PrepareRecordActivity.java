/*
 * Runs the screen shown before video recording: it styles the title bar and status bar, adds a
 * tracking entry and listens for EvsaVelSDK link-close events. The next button calls
 * getToRecordParam, starts RecordVerifyActivity and finishes. The title-bar back button, the
 * hardware back key and a link close each report an error through okAndFinish and then call
 * finish(). onDestroy unregisters the listener again. The NBS calls wrap each lifecycle step and
 * click for the tracing agent.
 */
package com.evsavel.aiselfrecordsdk.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evsavel.aiselfrecordsdk.R;
import com.evsavel.aiselfrecordsdk.component.BRAiSelfRecordSDK;
import com.evsavel.aiselfrecordsdk.component.model.BusinessResult;
import com.evsavel.aiselfrecordsdk.component.model.CustomerErrorCode;
import com.evsavel.aiselfrecordsdk.config.UIStyleConfig;
import com.evsavel.aiselfrecordsdk.eventtrack.EventTrackManager;
import com.evsavel.aiselfrecordsdk.eventtrack.EventType;
import com.evsavel.aiselfrecordsdk.eventtrack.SegmentType;
import com.evsavel.aiselfrecordsdk.util.UIAction;
import com.evsavel.common.util.FileUtils;
import com.soltetra.evsavel.main.EvsaVelLinkCloseEvent;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.gyf.immersionbar.ImmersionBar;

@NBSInstrumented
public class PrepareRecordActivity extends BaseActivity implements View.OnClickListener, EvsaVelLinkCloseEvent {

    public NBSTraceUnit _nbs_trace;
    private TextView btNext;
    private EvsaVelSDK mEvsaVelSDK;
    private ImageButton titleLeftImgbtn;
    private TextView titleText;
    private RelativeLayout titleBarView;

    /**
     * 初始化布局
     */
    private void initView() {
        titleBarView = findViewById(R.id.title_bar);
        titleText = findViewById(R.id.title_text);

        // 沉浸式状态栏，颜色取导航栏背景色
        ImmersionBar statusBar = ImmersionBar.with(this);
        // Color.parseColor throws IllegalArgumentException if NAVBAR_BG_COLOR is not a valid color
        // string, which would abort onCreate.
        statusBar.statusBarColorInt(Color.parseColor(UIStyleConfig.NAVBAR_BG_COLOR));
        statusBar.titleBar(R.id.prepare_ly).init();

        UIAction.setTitle(this, R.string.aiselfrecord_video_record);
        UIAction.setTitleBarLeftImgBtn(getWindow().getDecorView(), R.mipmap.aiselfrecord_ic_back_black, this);

        btNext = findViewById(R.id.bt_next);
        btNext.setOnClickListener(this);

        titleLeftImgbtn = findViewById(R.id.title_left_img_btn);
        titleLeftImgbtn.setOnClickListener(this);

        // 设置按钮的背景色
        UIStyleConfig.configConfirmButtonStyle(this, btNext, UIStyleConfig.BUTTON_BG_COLOR);

        // 设置导航条文本色、背景色
        UIStyleConfig.configNavbarStyle(titleText, titleBarView, UIStyleConfig.NAVBAR_TEXT_COLOR, UIStyleConfig.NAVBAR_BG_COLOR);

        EventTrackManager.getInstance().addNewEventTracData("录制准备页面",
                "", "", EventType.EventTypeNone, SegmentType.SegmentTypeRemind);
    }

    /**
     * 初始化SDK
     */
    private void initSDK() {
        // The null check only avoids fetching the singleton twice. Registering makes
        // onLinkCloseStatus reachable until the listener is unregistered.
        if (mEvsaVelSDK == null) {
            mEvsaVelSDK = EvsaVelSDK.getInstance();
        }
        mEvsaVelSDK.registerLinkCloseEvent(this);
    }

    /**
     * 回调错误结果并释放SDK
     */
    private void okAndFinish(EvsaVelResult result) {
        if (mEvsaVelSDK != null) {
            mEvsaVelSDK.unregisterLinkCloseEvent(this);
        }
        BRAiSelfRecordSDK.getInstance().onVideoErrorEvent(new BusinessResult(result.errCode, result.errMsg));
        BRAiSelfRecordSDK.getInstance().release();
    }

    @Override
    public void onClick(View view) {
        NBSActionInstrumentation.onClickEventEnter(view, this);
        int id = view.getId();
        if (id == R.id.title_left_img_btn) {
            // Only this exit path deletes the cached video directory; the hardware back key in
            // onKeyDown leaves it in place.
            FileUtils.deleteDirectory(FileUtils.getDiskCacheDir(this) + "/EvsaVel/Video");
            okAndFinish(new EvsaVelResult(CustomerErrorCode.AC_ERROR_USER_EXIT, "用户主动退出"));
            finish();
        } else if (id == R.id.bt_next) {
            // getToRecordParam runs before the next screen starts. finish() then removes this
            // screen, so going back from RecordVerifyActivity does not return here.
            BRAiSelfRecordSDK.getInstance().getToRecordParam(this);
            startActivity(new Intent(PrepareRecordActivity.this, RecordVerifyActivity.class));
            finish();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true so the system does not handle back a second time after finish(); other keys
        // fall through to the superclass.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            okAndFinish(new EvsaVelResult(CustomerErrorCode.AC_ERROR_USER_EXIT, "用户主动退出"));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate. setContentView must come before initView because
        // every findViewById there reads this layout.
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aiselfrecord_activity_prepare_record);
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
        // The null check covers a destroy that happens before initSDK has run. This call repeats
        // the unregister from okAndFinish when the screen closed through an exit path.
        if (mEvsaVelSDK != null) {
            mEvsaVelSDK.unregisterLinkCloseEvent(this);
        }
    }

    @Override
    public void onLinkCloseStatus(int errorCode, String errorMsg) {
        // Passes the server's code and message through unchanged as the error result.
        okAndFinish(new EvsaVelResult(errorCode, errorMsg));
        finish();
    }
}
