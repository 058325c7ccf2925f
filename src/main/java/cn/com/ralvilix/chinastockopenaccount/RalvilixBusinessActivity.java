/*
 * Concrete plugin host that registers a fixed set of plugins, including EUExProgress, EUExHuoti
 * and EUExSingleVideo, and requires a "url" intent extra. With a url it loads the page and, if the
 * "isShowProgress" extra is true, shows the progress plugin; without one it shows a toast and
 * finishes. Every lifecycle method surrounds its super call with NBS instrumentation. The back key
 * closes the activity outright while the progress plugin is showing, and otherwise falls through
 * to BasePluginActivity's keyboard and back plugin handling.
 */
package cn.com.ralvilix.chinastockopenaccount;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import androidx.annotation.Keep;

import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;
import cn.com.ralvilix.chinastockopenaccount.plugin.evsavel.EUExEvsaVel;
import cn.com.ralvilix.chinastockopenaccount.plugin.back.EUExBack;
import cn.com.ralvilix.chinastockopenaccount.plugin.certificate.EUExCertificate;
import cn.com.ralvilix.chinastockopenaccount.plugin.chinastockcamera.EUExRalvilixCamera;
import cn.com.ralvilix.chinastockopenaccount.plugin.config.EUExConfig;
import cn.com.ralvilix.chinastockopenaccount.plugin.extra.EUExExtra;
import cn.com.ralvilix.chinastockopenaccount.plugin.finish.EUExFinish;
import cn.com.ralvilix.chinastockopenaccount.plugin.huoti.EUExHuoti;
import cn.com.ralvilix.chinastockopenaccount.plugin.image.EUExImage;
import cn.com.ralvilix.chinastockopenaccount.plugin.keyboard.EUExKeyboard;
import cn.com.ralvilix.chinastockopenaccount.plugin.macandip.EUExMacAndIp;
import cn.com.ralvilix.chinastockopenaccount.plugin.pdf.EUExPdf;
import cn.com.ralvilix.chinastockopenaccount.plugin.position.EUExPosition;
import cn.com.ralvilix.chinastockopenaccount.plugin.progress.EUExProgress;
import cn.com.ralvilix.chinastockopenaccount.plugin.singlevideo.EUExSingleVideo;
import cn.com.ralvilix.chinastockopenaccount.plugin.wx.EUExWX;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.util.ArrayList;
import java.util.List;

@Keep@NBSInstrumented
public class RalvilixBusinessActivity extends BasePluginActivity{
    public NBSTraceUnit _nbs_trace;

    private void showProgress(){
        // Looked up by JavaScript name, and the instanceof test also covers a missing entry, since
        // null is never an instance.
        Plugin plugin = map.get("uexProgress");
        if (plugin instanceof EUExProgress) {
            ((EUExProgress) plugin).show();
        }
    }

    @Override
    public List<Plugin> getPlugins() {
        // Plugins are stored in a HashMap keyed by name, so list order matters only when two
        // plugins map to the same name, in which case the later one wins.
        List<Plugin> plugins = new ArrayList<>();
        plugins.add(new EUExEvsaVel(this,mWebView));
        plugins.add(new EUExCertificate(this,mWebView));
        plugins.add(new EUExRalvilixCamera(this,mWebView));
        plugins.add(new EUExImage(this,mWebView));
        plugins.add(new EUExKeyboard(this,mWebView));
        plugins.add(new EUExExtra(this,mWebView));
        plugins.add(new EUExMacAndIp(this,mWebView));
        plugins.add(new EUExFinish(this,mWebView));
        plugins.add(new EUExBack(this,mWebView));
        plugins.add(new EUExConfig(this,mWebView));
        plugins.add(new EUExPosition(this,mWebView));
        plugins.add(new EUExProgress(this,mWebView));
        plugins.add(new EUExPdf(this,mWebView));
        plugins.add(new EUExHuoti(this,mWebView));
        plugins.add(new EUExSingleVideo(this,mWebView));
        plugins.add(new EUExWX(this, mWebView));
        return plugins;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate configures the WebView and registers every plugin, so "uexProgress"
        // exists before showProgress looks it up.
        NBSTraceEngine.startTracing(getClass().getName());super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)){
            mWebView.loadUrl(url);
            // The progress plugin is shown only after loadUrl has started, and only when the
            // isShowProgress extra is true.
            if (getIntent().getBooleanExtra("isShowProgress", false)) {
                showProgress();
            }
        }else {
            // Without a url the activity shows an error toast and finishes; activityCreateEndIns
            // below still runs in that case.
            Toast.makeText(this,"数据出错，请稍后重试",Toast.LENGTH_LONG).show();
            finish();
        }

		NBSAppInstrumentation.activityCreateEndIns();
	}


    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());super.onStop();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键事件
        //返回时如果进度条显示，直接关闭
        if(keyCode == KeyEvent.KEYCODE_BACK ){
            // The cast relies on getPlugins registering EUExProgress under "uexProgress"; while it
            // is showing, back finishes the activity directly and skips the keyboard and back
            // plugin handling in BasePluginActivity.
            if (((EUExProgress) map.get("uexProgress")).isShow()){
                finish();
                return true;
            }
        }
        // When progress is hidden, or for any other key, the base handler decides.
        return super.onKeyDown(keyCode, event);
    }
}
