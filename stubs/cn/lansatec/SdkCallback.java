package cn.lansatec;

import cn.lansatec.sdk.entity.live.FaceDetectFrame;
import cn.lansatec.sdk.entity.live.FaceInfo;

/**
 * Stand-in for the vendor's native face-liveness SDK (cn.lansatec, not served by any registry): the detector's callbacks to its presenter.
 */
public interface SdkCallback {
    void onFaceDetect(int imageStatus, int warnCode, int num, FaceInfo[] activeInfo, FaceDetectFrame frame);

    String getFeatureData(int action);

    String getSessionToken(String publicKey, String bizId);

    int onNativeCheck(String s, String s1, String s2);
}
