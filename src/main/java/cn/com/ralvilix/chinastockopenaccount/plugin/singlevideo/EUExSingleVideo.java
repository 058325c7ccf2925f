/*
 * Bridges page script to two video flows that both report to the script callback
 * uexSingleVideocbOpen. open() checks its arguments and starts EvsavelConnectActivity for a
 * result, which comes back through onActivityResult as an encoded file path. The openAi variants
 * store their arguments in fields, then checkPermission either requests camera, audio and storage
 * permissions or calls openAi() at once. openAi() turns the fields into a JSON config, clears
 * them, and posts it to myHandler, whose VideoHandler starts the AI SDK and later relays its
 * result. The fields are the state shared across the permission step, so they hold only the latest
 * call's values.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.singlevideo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import cn.com.ralvilix.chinastockopenaccount.BasePluginActivity;
import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import androidx.core.app.ActivityCompat;

import androidx.core.content.ContextCompat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class EUExSingleVideo extends Plugin {
    /**
     * Arguments of the latest openAi, openAiEX or openAiEX2 call, kept until openAi() reads them
     * and cleanParam() resets them.
     */
    private String userid;
    private String ip;
    private String port;
    private String appId;
    private String paramJson;
    private String faceImg;
    private String faceDetectTime;
    private String comparePassScore;
    private String compareNoPassScore;
    /**
     * Set only by openAiEX2.
     */
    private String asrTime;
    private boolean hideMarkLogo;

    public EUExSingleVideo(Context context, WebView view) {
        super(context, view);
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void open(String userName, String ip, String port, String msg) {
        // Only msg may be null; a missing user name, ip or port is reported to script as "false"
        // without starting the activity.
        if (userName == null || ip == null || port == null) {
            Toast.makeText(mContext, "服务器配置失败，请稍后再试", Toast.LENGTH_LONG).show();
            callBackPluginJs("uexSingleVideocbOpen", "false");
            return;
        }
        Intent intent = new Intent(mContext, EvsavelConnectActivity.class);
        intent.putExtra("userName", userName);
        intent.putExtra("ip", ip);
        intent.putExtra("port", port);
        intent.putExtra("msg", msg);
        startActivityForResult(intent, 1);
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void openAi(String userid, String ip, String port, String appId, String paramJson, String faceImg, String faceDetectTime, String comparePassScore, String compareNoPassScore) {
        this.userid = userid;
        this.ip = ip;
        this.port = port;
        this.appId = appId;
        this.paramJson = paramJson;
        this.faceImg = faceImg;
        this.faceDetectTime = faceDetectTime;
        this.comparePassScore = comparePassScore;
        this.compareNoPassScore = compareNoPassScore;
        // The plain openAi variant always passes hideMarkLogo as false.
        this.hideMarkLogo = false;
        checkPermission();
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void openAiEX(String userid, String ip, String port, String appId, String paramJson, String faceImg, String faceDetectTime, String comparePassScore, String compareNoPassScore, boolean hideMarkLogo) {
        this.userid = userid;
        this.ip = ip;
        this.port = port;
        this.appId = appId;
        this.paramJson = paramJson;
        this.faceImg = faceImg;
        this.faceDetectTime = faceDetectTime;
        this.comparePassScore = comparePassScore;
        this.compareNoPassScore = compareNoPassScore;
        this.hideMarkLogo = hideMarkLogo;
        checkPermission();
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void openAiEX2(String userid, String ip, String port, String appId, String paramJson, String faceImg,
                          String faceDetectTime, String comparePassScore, String compareNoPassScore, boolean hideMarkLogo,
                          String asrTime) {
        this.userid = userid;
        this.ip = ip;
        this.port = port;
        this.appId = appId;
        this.paramJson = paramJson;
        this.faceImg = faceImg;
        this.faceDetectTime = faceDetectTime;
        this.comparePassScore = comparePassScore;
        this.compareNoPassScore = compareNoPassScore;
        this.hideMarkLogo = hideMarkLogo;
        this.asrTime = asrTime;
        checkPermission();
    }

    private void checkPermission() {
        // Below Android 6.0 permissions are granted at install, so openAi() runs directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionResultCam = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
            int permissionResultVioce = ContextCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO);
            int permissionResultWriteStorage = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionResultCam != PackageManager.PERMISSION_GRANTED
                    || permissionResultVioce != PackageManager.PERMISSION_GRANTED
                    || permissionResultWriteStorage != PackageManager.PERMISSION_GRANTED) {
                // Any one missing permission triggers a request for all three; mContext must be an
                // Activity for the cast.
                ActivityCompat.requestPermissions((Activity) mContext, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, BasePluginActivity.REQUEST_PERMISSION_AISINGLEVIDEO);
            } else {
                openAi();
            }
        } else {
            openAi();
        }
    }

    public void onPermissionRequestFail() {
        //权限申请失败的回调
        callBackPluginJs("uexSingleVideocbOpen", "false");
    }

    public void openAi() {
        //启动AI的逻辑
        final JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so a null userid, ip, port or
            // appId is simply absent from the config.
            jsonObject.put("strUserId", userid);
            jsonObject.put("loginIp", ip);
            jsonObject.put("loginPort", port);
            jsonObject.put("loginAppId", appId);
            jsonObject.put("hideMarkLogo", hideMarkLogo);
            // Optional keys are added only when non-empty: a faceDetectTime of "" or null adds no
            // key, while "5" adds "faceDetectTime":"5" as a string.
            if (!TextUtils.isEmpty(faceDetectTime))
                jsonObject.put("faceDetectTime", faceDetectTime);
            if (!TextUtils.isEmpty(comparePassScore))
                jsonObject.put("comparePassScore", comparePassScore);
            if (!TextUtils.isEmpty(compareNoPassScore))
                jsonObject.put("compareNoPassScore", compareNoPassScore);
            if (!TextUtils.isEmpty(faceImg))
                jsonObject.put("faceCompareImage", faceImg);
            // asrTime alone is sent as a number: "30" becomes 30, while "3s" throws
            // NumberFormatException, which the catch below handles.
            if (!TextUtils.isEmpty(asrTime))
                jsonObject.put("asrTime", Integer.parseInt(asrTime));
            // paramJson must be JSON array text. If it is null or malformed, or asrTime is not a
            // number, the fields are cleared, "false" is reported and nothing is posted.
            JSONArray array = new JSONArray(paramJson);
            jsonObject.put("qualityRuleJsonStr", array);
            // Clearing on success as well means each openAi call starts from a fresh set of
            // fields.
            cleanParam();
        } catch (JSONException | RuntimeException e) {
            e.printStackTrace();
            cleanParam();
            callBackPluginJs("uexSingleVideocbOpen", "false");
            return;
        }
        // Message code 1 carries the JSON text; VideoHandler treats any code other than 9527 as a
        // start request.
        myHandler.obtainMessage(1, NBSJSONObjectInstrumentation.toString(jsonObject)).sendToTarget();
    }

    private void cleanParam() {
        userid = null;
        ip = null;
        port = null;
        appId = null;
        paramJson = null;
        faceImg = null;
        faceDetectTime = null;
        comparePassScore = null;
        compareNoPassScore = null;
        hideMarkLogo = false;
        asrTime = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK reports a path; other result codes send nothing to script.
        if (resultCode == Activity.RESULT_OK) {
            final String path = data.getStringExtra("path");
            // Uri.encode leaves the characters of its second argument unescaped, and those in
            // "UTF-8" are already unreserved, so "/sdcard/a b.mp4" becomes
            // "%2Fsdcard%2Fa%20b.mp4".
            callBackPluginJs("uexSingleVideocbOpen", Uri.encode(path, "UTF-8"));
        }
    }


    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates this
     * plugin; RecordCallback posts results here through VideoHandler.owner.
     */
    Handler myHandler = new VideoHandler(this);


}
