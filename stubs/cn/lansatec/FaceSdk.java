package cn.lansatec;

import android.content.Context;

import java.util.List;

import cn.lansatec.libproject.live.ResultCodes;
import cn.lansatec.sdk.entity.live.FaceDetectFrame;
import cn.lansatec.sdk.entity.live.FaceLivingImg;

/**
 * Stand-in for the vendor's native face-liveness SDK (cn.lansatec, not served by any registry): the detector. Its licence check is native and cannot be had here, so {@link #init} always
 * refuses the licence, and the detector never starts: the calls that need a started detector fail.
 */
public class FaceSdk {

    /** The code of a refused licence (no licensed detector). */
    public static final int LICENCE_REFUSED = 20009;

    private SdkCallback sdkCallback;
    private NativeErrorListener nativeErrorListener;
    private boolean detecting;

    public int init(Context context, String licence, String packageLicence, String multiPackages,
                    String multiPackageLicence, int mode, boolean actionDetectConsistent) {
        return LICENCE_REFUSED;
    }

    private static IllegalStateException notStarted() {
        return new IllegalStateException("detector not initialised: licence refused");
    }

    public void setParam(String key, float value) {
        throw notStarted();
    }

    public void feedFrame(FaceDetectFrame frame) {
        throw notStarted();
    }

    public FaceLivingImg getLivingImage(int stage, int compressionRatio, int encryptType) {
        throw notStarted();
    }

    public boolean isFrontHackPassed() {
        throw notStarted();
    }

    public String encryptDetectResult(ResultCodes.DetectResult result, int encryptType, int riskScore,
                                      String bizParams, int version) {
        throw notStarted();
    }

    public ResultCodes.DetectResult checkImages(List<ScreenImage> images, ScreenCheckResult result) {
        throw notStarted();
    }

    public void saveLogo(String path, boolean log, boolean saveImage) {
        throw notStarted();
    }

    public String getVersion() {
        throw notStarted();
    }

    public void setSdkCallback(SdkCallback callback) {
        sdkCallback = callback;
    }

    public void setDetecting(boolean detecting) {
        this.detecting = detecting;
    }

    public void setNativeErrorListener(NativeErrorListener listener) {
        nativeErrorListener = listener;
    }

    public void reset() {
    }

    public void release() {
        sdkCallback = null;
        nativeErrorListener = null;
        detecting = false;
    }
}
