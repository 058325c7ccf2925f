/*
 * Supplies a fixed plugin list, plus any extras from a subclass, and loads the page named by the
 * "url" intent extra, falling back to the bundled index.html. BasePluginActivity.onCreate calls
 * getPlugins once, and the page is loaded only after that has registered the plugins.
 */
package cn.com.ralvilix.chinastockopenaccount;

import android.os.Bundle;
import android.text.TextUtils;

import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;
import cn.com.ralvilix.chinastockopenaccount.plugin.address.EUExAddInfo;
import cn.com.ralvilix.chinastockopenaccount.plugin.evsavel.EUExEvsaVel;
import cn.com.ralvilix.chinastockopenaccount.plugin.back.EUExBack;
import cn.com.ralvilix.chinastockopenaccount.plugin.certificate.EUExCertificate;
import cn.com.ralvilix.chinastockopenaccount.plugin.chinastockcamera.EUExRalvilixCamera;
import cn.com.ralvilix.chinastockopenaccount.plugin.config.EUExConfig;
import cn.com.ralvilix.chinastockopenaccount.plugin.extra.EUExExtra;
import cn.com.ralvilix.chinastockopenaccount.plugin.finish.EUExFinish;
import cn.com.ralvilix.chinastockopenaccount.plugin.image.EUExImage;
import cn.com.ralvilix.chinastockopenaccount.plugin.keyboard.EUExKeyboard;
import cn.com.ralvilix.chinastockopenaccount.plugin.macandip.EUExMacAndIp;
import cn.com.ralvilix.chinastockopenaccount.plugin.pdf.EUExPdf;
import cn.com.ralvilix.chinastockopenaccount.plugin.position.EUExPosition;
import cn.com.ralvilix.chinastockopenaccount.plugin.wx.EUExWX;

import java.util.ArrayList;
import java.util.List;

public abstract class DefaultPluginActivity extends BasePluginActivity{
    /**
     * Raw list whose elements are added to the plugin list without a type check; returning null
     * means no extras, and each extra class needs a PLUGINNAMES entry to get a JavaScript name.
     */
    public abstract ArrayList getExtraPlugins();

    @Override
    public final List<Plugin> getPlugins(){
        List<Plugin> plugins = new ArrayList<>();
        // mWebView is already set here, because BasePluginActivity.onCreate calls getPlugins only
        // after findViewById.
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
        // The isDebug extra defaults to false when the intent does not carry it.
        plugins.add(new EUExAddInfo(this,mWebView,getIntent().getBooleanExtra("isDebug",false)));
        plugins.add(new EUExPosition(this,mWebView));
        plugins.add(new EUExPdf(this,mWebView));
        plugins.add(new EUExWX(this, mWebView));
        // getExtraPlugins is called twice, once for the null check and once for addAll, so it must
        // return a non-null list on the second call whenever it did on the first.
        if (getExtraPlugins()!=null) {
            plugins.addAll(getExtraPlugins());
        }
        return plugins;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first so the WebView is configured and the plugins are registered
        // before any page loads.
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        // A missing or empty url extra falls back to the bundled asset page.
        if (!TextUtils.isEmpty(url)){
            mWebView.loadUrl(url);
        }else {
            mWebView.loadUrl("file:///android_asset/html/index.html");
        }
    }
}
