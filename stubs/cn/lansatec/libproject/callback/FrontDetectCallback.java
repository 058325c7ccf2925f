package cn.lansatec.libproject.callback;

import cn.lansatec.libproject.entity.ErrorInfo;
import cn.lansatec.libproject.entity.LiveInfo;

/**
 * Stand-in for the vendor's native face-liveness SDK (cn.lansatec, not served by any registry): the app's hook for the end of a liveness session.
 */
public interface FrontDetectCallback {
    void onLivenessSuccess(LiveInfo info);

    void onLivenessCancel(int code);

    void onLivenessFail(ErrorInfo errorInfo);
}
