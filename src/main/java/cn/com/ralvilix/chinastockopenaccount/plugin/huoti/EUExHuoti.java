/*
 * Runs a face liveness check for the page and returns the best face image, optionally followed by
 * a video session. JavaScript calls open, openEx or openWithVideo, and openEx starts the detection
 * screen with a LivenessCallback; that callback may have the server verify the result through
 * HttpResultCallback, which then calls getFaceInfo with the best face bytes. getFaceInfo either
 * sends the image straight back or, when openWithVideo stored a user id, IP and port, launches the
 * video activity and holds the image until onActivityResult returns both together. Those four
 * fields are state shared across the whole asynchronous sequence.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.huoti;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.lansatec.libproject.LiveStartActivity;
import cn.lansatec.libproject.config.CwLiveConfig;
import cn.com.ralvilix.chinastockopenaccount.plugin.Plugin;
import cn.com.ralvilix.chinastockopenaccount.plugin.singlevideo.EvsavelConnectActivity;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class EUExHuoti extends Plugin {

    private String userid;
    private String ip;
    private String port;
    private String facePic;

    public EUExHuoti(Context context, WebView view) {
        super(context, view);
    }

    /**
     * Acts only on a non-empty face buffer. NO_WRAP keeps line breaks out of the data URI sent to
     * JavaScript. The video branch needs all three connection values to be non-empty, and only
     * openWithVideo sets them; otherwise the image goes straight to uexHuoticbOpen.
     */
    final void getFaceInfo(byte[] bestFacePicBuffer, String handFacePic, byte[] videoBuffer, String imgSequence, byte[] authImgBuffer) {
        if (null != bestFacePicBuffer && bestFacePicBuffer.length > 0) {
            String s = "data:image/jpg;base64,";
            String targetImgBase64 = s + Base64.encodeToString(bestFacePicBuffer, Base64.NO_WRAP);

            if (!TextUtils.isEmpty(ip) && !TextUtils.isEmpty(port) && !TextUtils.isEmpty(userid)) {
                facePic = targetImgBase64;

                Intent intent = new Intent(mContext, EvsavelConnectActivity.class);
                intent.putExtra("userName", userid);
                intent.putExtra("ip", ip);
                intent.putExtra("port", port);
                startActivityForResult(intent, 10995);
            } else {
                callBackPluginJs("uexHuoticbOpen", targetImgBase64, 800L);
            }
        }
    }

    /**
     * JSONObject.put with a null value removes the key, so a null path or picture is left out of
     * the result; a JSONException yields the empty string.
     */
    private String getResultStr(String videoName, String pic) {
        JSONObject jo = new JSONObject();
        String resultStr = "";
        try {
            jo.put("path", videoName);
            jo.put("pic", pic);
            resultStr = NBSJSONObjectInstrumentation.toString(jo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultStr;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For this request code, the connection fields and the stored picture are cleared whatever
        // the result, so a later plain open takes the direct-image path again; on any result other
        // than RESULT_OK the page gets no callback.
        if (requestCode == 10995) {
            if (resultCode == Activity.RESULT_OK) {
                String path = data.getStringExtra("path");
                callBackPluginJs("uexHuoticbOpenWithVideo", getResultStr(path, facePic));
            }
            facePic = null;
            userid = null;
            ip = null;
            port = null;
        }
    }

    @JavascriptInterface
    public void open(String licence, String json, String token, String sign) {
        openEx(licence, json, token, sign, "1");
    }

    @JavascriptInterface
    public void openEx(String licence, String json, String token, String sign, String actionNum) {
        ArrayList<Integer> actionList = new ArrayList<Integer>();
        actionList.add(8);
        actionList.add(16);
        actionList.add(2);
        actionList.add(4);

        CwLiveConfig config = new CwLiveConfig();
        // The config is built before the chain so the same object can be handed to
        // LivenessCallback, which reads it later; actionNum must be decimal text, or
        // Integer.parseInt throws NumberFormatException.
        config.licence(licence).facing(Camera.CameraInfo.CAMERA_FACING_FRONT)
                .hackMode(2)
                .actionList(actionList)
                .actionCount(Integer.parseInt(actionNum))
                .showSuccessResultPage(false).showFailResultPage(false)
                .frontDetectCallback(new LivenessCallback(this, config, json, token, sign)).startActivty(mContext, LiveStartActivity.class);
    }

    @JavascriptInterface
    public void openWithVideo(String licence, String json, String token, String sign, String userid, String ip, String port) {
        // These values steer the later face result into the video branch of getFaceInfo, and
        // onActivityResult clears them once the video request returns.
        this.userid = userid;
        this.ip = ip;
        this.port = port;
        open(licence, json, token, sign);
    }
}
