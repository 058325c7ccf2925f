/*
 * Receives the detection library's success callback and decides how the result is confirmed. It
 * keeps the plugin, the config and the page's json, token and sign. With these, unless
 * config.isFrontHack() is true, it posts the captured parameters to the server with an
 * HttpResultCallback that continues the flow.
 */
package cn.com.ralvilix.chinastockopenaccount.plugin.huoti;

import android.text.TextUtils;

import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.callback.FrontDetectCallback;
import cn.lansatec.libproject.config.CwLiveConfig;
import cn.lansatec.libproject.entity.ErrorInfo;
import cn.lansatec.libproject.entity.LiveInfo;
import cn.lansatec.util.net.HttpManager;

public final class LivenessCallback implements FrontDetectCallback {
    public final EUExHuoti huoti;
    public final CwLiveConfig config;
    public final String sign;
    public final String token;
    public final String json;

    public LivenessCallback(EUExHuoti huoti, CwLiveConfig config, String json, String token, String sign) {
        this.huoti = huoti;
        this.config = config;
        this.json = json;
        this.token = token;
        this.sign = sign;
    }

    @Override
    public void onLivenessSuccess(LiveInfo info) {
        EUExHuoti plugin = huoti;
        // With no result or empty parameters, code 2 is recorded and nothing reaches the page.
        // When isFrontHack is true, code 1 is recorded locally, and no server call or page
        // callback follows.
        if (info != null && !TextUtils.isEmpty(info.getHackParams())) {
            if (config.isFrontHack()) {
                Builder.setFaceResult(plugin.mContext, 1);
            } else {
                HttpManager.cwFaceSerLivess(json, token, sign, info.getHackParams(), new HttpResultCallback(this, info));
            }
        } else {
            Builder.setFaceResult(plugin.mContext, 2);
        }
    }

    @Override
    public void onLivenessCancel(int code) {
    }

    @Override
    public void onLivenessFail(ErrorInfo errorInfo) {
    }
}
