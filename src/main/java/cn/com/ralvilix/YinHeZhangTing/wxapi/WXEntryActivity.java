/*
 * Receives WeChat open SDK callbacks for this app. onCreate builds an IWXAPI and passes the
 * launching intent to it, with this activity as the handler. onNewIntent does the same with any
 * intent that reaches an existing instance. Any response arriving at onResp closes the activity,
 * and onReq does nothing. The lifecycle methods only surround their super calls with NBS
 * instrumentation calls.
 */
package cn.com.ralvilix.YinHeZhangTing.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

@NBSInstrumented
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    //IWXAPI 是第三方app和微信通信的openapi接口
    public IWXAPI wxApi;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, and activityCreateEndIns closes it as the last
        // step of this method.
        NBSTraceEngine.startTracing(getClass().getName());super.onCreate(savedInstanceState);

        //通过WXAPIFactory工厂，获取IWXAPI的实例

		wxApi = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID");
        // handleIntent reads the intent and calls back onReq or onResp on this handler; wxApi must
        // be assigned first because onNewIntent reuses the same field.
        wxApi.handleIntent(getIntent(),this);

		NBSAppInstrumentation.activityCreateEndIns();
	}

    @Override
    public final void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());super.onStop();
    }

    @Override
    public final void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public final void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public final void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }


    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }


    // 微信发送请求到第三方应用时，会回调到该方法

    @Override
    public final void onReq(BaseReq req) {

    }



    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法


    @Override
    public final void onResp(BaseResp baseResp) {
        // baseResp is never inspected, so every response, successful or not, just closes this
        // screen.
        finish();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent instead of the one that
        // first launched the activity.
        setIntent(intent);
        // Handing the new intent to the SDK lets a response delivered to an already running
        // instance still reach onResp.
        wxApi.handleIntent(intent, this);
    }



}
