/*
 * Receives the server's verdict on a liveness result. It records a face-result code, then either
 * forwards the best face image to EUExHuoti.getFaceInfo or sends an error string to the page.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.huoti;

import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.entity.LiveInfo;
import cn.lansatec.util.net.HttpManager;

import org.json.JSONObject;

public final class HttpResultCallback implements HttpManager.DataCallBack {
    public final LivenessCallback callback;
    public final LiveInfo info;

    public HttpResultCallback(LivenessCallback callback, LiveInfo info) {
        this.callback = callback;
        this.info = info;
    }

    @Override
    public void requestSucess(JSONObject faceResult) {
        // optInt yields 0 when extInfo is missing or not a number, so only exactly 1 counts as a
        // pass; for example, 0 sends "error:extInfo=0".
        int code = faceResult.optInt("extInfo");
        Builder.setFaceResult(callback.huoti.mContext, code);
        if (code == 1) {
            callback.huoti.getFaceInfo(info.getBestFace(), null, null, null, null);
        } else {
            callback.huoti.callBackPluginJs("uexHuoticbOpen", "error:extInfo=" + code, 800L);
        }
    }

    @Override
    public void requestFailure(String desc) {
        Builder.setFaceResult(callback.huoti.mContext, 713);
        callback.huoti.callBackPluginJs("uexHuoticbOpen", "error:" + desc, 800L);
    }
}
