/*
 * Hosts a WebView page and exposes native plugins to its JavaScript. onCreate configures the
 * WebView and asks the subclass for plugins through getPlugins. Each plugin is stored in map under
 * the JavaScript name that PLUGINNAMES gives its class, and is registered as a JavaScript
 * interface under that name. Plugins come back through startActivityForResult, which records
 * currentPlugin so onActivityResult can reach it, and through permission request codes that
 * onRequestPermissionsResult routes to the plugin looked up in map. JavaScript runs only between
 * onStart and onStop, and onDestroy cleans up every plugin and empties map.
 */
package cn.com.ralvilix.chinastockopenaccount;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import base.AppBaseActivity;

import androidx.core.content.ContextCompat;

import cn.com.ralvilix.YinHeZhangTing.R;
import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;
import cn.com.ralvilix.chinastockopenaccount.plugin.back.EUExBack;
import cn.com.ralvilix.chinastockopenaccount.plugin.chinastockcamera.EUExRalvilixCamera;
import cn.com.ralvilix.chinastockopenaccount.plugin.image.EUExImage;
import cn.com.ralvilix.chinastockopenaccount.plugin.keyboard.EUExKeyboard;
import cn.com.ralvilix.chinastockopenaccount.plugin.position.EUExPosition;
import cn.com.ralvilix.chinastockopenaccount.plugin.singlevideo.EUExSingleVideo;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.networkbench.agent.impl.instrumentation.NBSWebViewClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import androidx.core.app.ActivityCompat;

@NBSInstrumented
public abstract class BasePluginActivity extends AppBaseActivity implements Plugin.PluginActivity {
    /**
     * Maps a plugin's fully qualified class name to the global JavaScript object name it is
     * exposed under; a class with no entry here is stored in addPlugins under a null key.
     */
    private static final Map<String,String> PLUGINNAMES = new HashMap<>();
    /**
     * Keyed by JavaScript name, for example "uexBack"; filled in onCreate, read by the key lookups
     * below, emptied in onDestroy.
     */
    protected final Map<String, Plugin> map = new HashMap<>();
    /**
     * Holds only the plugin that most recently started an activity for result; each new call
     * overwrites it.
     */
    private Plugin currentPlugin;
    protected WebView mWebView;
    /**
     * Request codes shared with the plugins; onRequestPermissionsResult switches on them, and a
     * code with no case there, such as 1008, falls to default and does nothing.
     */
    public static final int REQUEST_PERMISIION_CAMERA = 1001;
    public static final int REQUEST_PERMISSION_STRONG = 1002;
    public static final int REQUEST_PERMISSION_LOCATION = 1003;
    public static final int REQUEST_PERMISSION_WRITESTORAGE = 1006;

    public static final int REQUEST_PERMISSION_AISINGLEVIDEO = 1007;
    public static final int REQUEST_PERMISIION_AIDOBULEVIDEO = 1008;

    /**
     * Appended to the user agent in onCreate, giving a suffix of " brokerapp_17_ZT".
     */
    public static final int SDK_VERSION_CODE = 17;

    static {
        PLUGINNAMES.put("cn.com.ralvilix.chinastockopenaccount.plugin.evsavel.EUExEvsaVel","uexEvsaVel");
        PLUGINNAMES.put("cn.com.ralvilix.chinastockopenaccount.plugin.certificate.EUExCertificate","uexCertificate");
        PLUGINNAMES.put("cn.com.ralvilix.chinastockopenaccount.plugin.chinastockcamera.EUExRalvilixCamera","uexRalvilixCamera");
        PLUGINNAMES.put("cn.com.ralvilix.chinastockopenaccount.plugin.image.EUExImage","uexImage");
        PLUGINNAMES.put("cn.com.ralvilix.chinastockopenaccount.plugin.keyboard.EUExKeyboard","uexSecurityKeyboard");
        PLUGINNAMES.put("cn.com.ralvilix.chinastockopenaccount.plugin.macandip.EUExMacAndIp","uexMacAndIp");
        PLUGINNAMES.put("cn.com.ralvilix.chinastockopenaccount.plugin.extra.EUExExtra","uexExtra");
        PLUGINNAMES.put("cn.com.ralvilix.chinastockopenaccount.plugin.finish.EUExFinish","uexFinish");
        PLUGINNAMES.put("cn.com.ralvilix.chinastockopenaccount.plugin.address.EUExAddInfo","uexAddInfo");
        PLUGINNAMES.put("cn.com.ralvilix.chinastockopenaccount.plugin.back.EUExBack","uexBack");
        PLUGINNAMES.put("cn.com.ralvilix.chinastockopenaccount.plugin.position.EUExPosition","uexPosition");
        PLUGINNAMES.put("cn.com.ralvilix.chinastockopenaccount.plugin.config.EUExConfig","uexConfig");
        PLUGINNAMES.put("cn.com.ralvilix.chinastockopenaccount.plugin.progress.EUExProgress","uexProgress");
        PLUGINNAMES.put("cn.com.ralvilix.chinastockopenaccount.plugin.pdf.EUExPdf","uexPdf");
        PLUGINNAMES.put("cn.com.ralvilix.chinastockopenaccount.plugin.huoti.EUExHuoti","uexHuoti");
        PLUGINNAMES.put("cn.com.ralvilix.chinastockopenaccount.plugin.singlevideo.EUExSingleVideo","uexSingleVideo");
        PLUGINNAMES.put("cn.com.ralvilix.chinastockopenaccount.plugin.scan.EUExScan","uexScan");
        PLUGINNAMES.put("cn.com.ralvilix.chinastockopenaccount.plugin.wx.EUExWX","uexWX");
    }

    /**
     * Builds a call like javascript:if(cb){cb('0','0','ok');} for funcName "cb" and msg "ok"; only
     * msg passes through Plugin.escapeJsString, because it sits inside single quotes, while
     * funcName is inserted as given.
     */
    private void callback(String funcName,String msg){
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:if(").append(funcName).append("){")
                .append(funcName).append("('").append("0").append("','").append("0").append("','").append(Plugin.escapeJsString(msg)).append("');}");
        mWebView.evaluateJavascript(sb.toString(), null);
    }

    /**
     * Called once from onCreate after mWebView has been found, so plugins created here can be
     * handed the WebView.
     */
    public abstract List<Plugin> getPlugins();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not compared, so currentPlugin receives every result delivered to this
        // activity while it is set.
        if (currentPlugin!=null){
            currentPlugin.onActivityResult(requestCode,resultCode,data);
        }
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ralvilix_open_account);
        //屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // mWebView must be assigned before getPlugins runs below, because subclasses pass it into
        // each plugin constructor.
        mWebView = findViewById(R.id.webView);
        NBSWebViewClient client = new NBSWebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书校验失败时取消加载
                if(handler!=null){
                    // Cancelling the handler stops the load, so a page with a certificate error is
                    // never shown.
                    handler.cancel();
                }

            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // tel: links are opened with an ACTION_VIEW intent, and returning true keeps the
                // WebView from trying to load them itself.
                if (url.startsWith("tel:")) {
                    Intent intent=new Intent("android.intent.action.VIEW",Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }

            }
        };
        // mWebView is declared as WebView, so this test passes whenever it is non-null and the
        // client is installed through the NBS helper.
        if(mWebView instanceof WebView ){
            NBSWebLoadInstrument.setWebViewClient(mWebView, client);
          }else{
            mWebView.setWebViewClient(client);
          }
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // The alert appears as a native dialog with a single confirm button, and
                // result.cancel() ends the JavaScript alert at once instead of waiting for that
                // button; returning true suppresses the WebView's own dialog.
                new AlertDialog.Builder(BasePluginActivity.this).setMessage(message).setPositiveButton("确定",null).create().show();
                result.cancel();
                return true;
            }
        });
        // Settings are changed before any page loads; subclasses call loadUrl only after this
        // onCreate returns.
        WebSettings settings = mWebView.getSettings();
        String userAgentString = settings.getUserAgentString();
        settings.setUserAgentString(userAgentString+" brokerapp_"+SDK_VERSION_CODE+"_ZT");
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAllowUniversalAccessFromFileURLs(true);
        // These interface names are removed before the plugin interfaces are added.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        mWebView.removeJavascriptInterface("accessibility");
        addPlugins(getPlugins());
        // Each key becomes a global object in the page; for example, EUExBack is reachable from
        // JavaScript as uexBack.
        for (Map.Entry<String, Plugin> entry : map.entrySet()) {
            mWebView.addJavascriptInterface(entry.getValue(),entry.getKey());
        }
        // Storage permission is requested at startup on API 23 and later, and the answer is
        // handled by the REQUEST_PERMISSION_WRITESTORAGE case below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            if(ContextCompat.checkSelfPermission(getApplicationContext(),Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_WRITESTORAGE);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //返回键事件
        if (keyCode == KeyEvent.KEYCODE_BACK ){
            // The keyboard plugin gets the first chance at the back key; only when closeKeyboard
            // returns false, or no keyboard plugin is registered, does EUExBack handle it, which
            // requires getPlugins to register an EUExBack under "uexBack".
            EUExKeyboard eUExKeyboard = (EUExKeyboard)map.get("uexSecurityKeyboard");
            if (eUExKeyboard!=null) {
                if (!eUExKeyboard.closeKeyboard()) {
                    EUExBack back = (EUExBack) map.get("uexBack");
                    back.onBackKeyDown();
                }
            }else {
                EUExBack back = (EUExBack) map.get("uexBack");
                back.onBackKeyDown();
            }
            // The back key is consumed in every case, so the Activity's default back handling
            // never runs from here.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each plugin's onClean runs before map is cleared, so plugins must be able to release
        // their resources after super.onDestroy has already run.
        for (Map.Entry<String, Plugin> pluginEntry : map.entrySet()) {
            pluginEntry.getValue().onClean();
        }
        map.clear();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array means the request finished without answers, and no plugin is
        // called.
        if (grantResults.length==0){
            return;
        }
        switch (requestCode){
            case REQUEST_PERMISIION_CAMERA:
                // Each case looks its plugin up by JavaScript name and calls either its success
                // continuation or onPermissionRequestFail.
                EUExRalvilixCamera euExRalvilixCamera = (EUExRalvilixCamera)map.get("uexRalvilixCamera");
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    euExRalvilixCamera.openCamera();
                }else {
                    euExRalvilixCamera.onPermissionRequestFail();
                }
                break;
            case REQUEST_PERMISSION_STRONG:
                EUExImage euExImage = (EUExImage)map.get("uexImage");
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    euExImage.startAlbum();
                }else {
                    euExImage.onPermissionRequestFail();
                }
                break;
            case REQUEST_PERMISSION_LOCATION:
                EUExPosition euExPosition = (EUExPosition) map.get("uexPosition");
                // Both index 0 and index 1 are read, so the location request must ask for at least
                // two permissions; the single video case reads three.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED&&grantResults[1] == PackageManager.PERMISSION_GRANTED){
                    euExPosition.startLocation();
                }else {
                    euExPosition.onPermissionRequestFail();
                }
                break;
             case REQUEST_PERMISSION_AISINGLEVIDEO:
                EUExSingleVideo euExSingleVideo = (EUExSingleVideo) map.get("uexSingleVideo");
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED&&grantResults[1] == PackageManager.PERMISSION_GRANTED&&grantResults[2] == PackageManager.PERMISSION_GRANTED){
                    euExSingleVideo.openAi();
                }else {
                    euExSingleVideo.onPermissionRequestFail();
                }
                break;
            case REQUEST_PERMISSION_WRITESTORAGE:
                // On denial the dialog's confirm button asks again with the same code, which
                // brings control back to this case, while the quit button finishes the activity.
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED){
                    new AlertDialog.Builder(this).setTitle("提示").setMessage("此业务需要写入存储器权限").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(BasePluginActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_WRITESTORAGE);
                        }
                    }).setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).create().show();

                }
                break;
                default:
                    break;
        }
    }

    /**
     * A later plugin whose class maps to the same name replaces the earlier one in map.
     */
    private void addPlugins(List<Plugin> plugins){
        for (Plugin plugin : plugins) {
            map.put(PLUGINNAMES.get(plugin.getClass().getName()),plugin);
        }
    }

    /**
     * Public form of callback with the same output format, for example
     * javascript:if(m){m('0','0','{}');} for method "m" and jsonData "{}".
     */
    public void callBackPluginJs(String method, String jsonData) {
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:if(").append(method).append("){")
                .append(method).append("('").append("0").append("','").append("0").append("','").append(Plugin.escapeJsString(jsonData)).append("');}");
        mWebView.evaluateJavascript(sb.toString(), null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onStart() {
        super.onStart();
        // JavaScript is turned on here and off again in onStop, so page scripts run only while the
        // activity is started.
        mWebView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void onStop() {
        super.onStop();
        mWebView.getSettings().setJavaScriptEnabled(false);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Plugin plugin) {
        // currentPlugin is overwritten on every call, so only the newest caller receives
        // onActivityResult.
        startActivityForResult(intent,requestCode);
        currentPlugin = plugin;
    }
}
