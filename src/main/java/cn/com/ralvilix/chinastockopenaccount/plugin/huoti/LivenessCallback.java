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
    public final String thirdArg;
    public final String secondArg;
    public final String firstArg;

    public LivenessCallback(EUExHuoti huoti, CwLiveConfig config, String first, String second, String third) {
        this.huoti = huoti;
        this.config = config;
        firstArg = first;
        secondArg = second;
        thirdArg = third;
    }

    @Override
    public void onLivenessSuccess(LiveInfo info) {
        EUExHuoti plugin = huoti;
        if (info != null && !TextUtils.isEmpty(info.getHackParams())) {
            if (config.isFrontHack()) {
                Builder.setFaceResult(plugin.mContext, 1);
            } else {
                String paramsStr = info.getHackParams();
                final HttpResultCallback callback = new HttpResultCallback(this, info);
                HttpManager.cwFaceSerLivess(firstArg, secondArg, thirdArg, paramsStr, callback);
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
