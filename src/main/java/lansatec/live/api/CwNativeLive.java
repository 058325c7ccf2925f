/*
 * Declares the JNI entry points of the native liveness library; every method except the
 * constructor is implemented in native code that LiveDetector's constructor loads before it
 * creates this object. The long returned by cwCreateDetector is the handle that the per-detector
 * methods take as their first argument, and cwReleaseDetector is handed that same handle at the
 * end. Several methods return an untyped Object that LiveDetector casts to a Map with string keys.
 * Where a return value carries no status, LiveDetector reads getLastErrorCode right after the call
 * and before issuing any other native call.
 */
package lansatec.live.api;

/*package*/
class CwNativeLive {

    /**
     * LiveDetector calls this directly after the create, info-to-backend, face-track,
     * living-sample and get-param calls, so the value it reads concerns that call.
     */
    public native int getLastErrorCode();
    public CwNativeLive() {}

    /**
     * Called by LiveDetector with 0 as the first argument; the returned address is the detector
     * handle, and its status must be read through getLastErrorCode.
     */
    public native long cwCreateDetector( //创建算法实例（含模型初始化）
                                         int isFirstFace,
                                         String ap,
                                         String modelDir,
                                         String silentLiveModelPath,
                                         String irSilentLiveModelPaths,
                                         String irScriptPath,
                                         String depthSilentLiveModelPath,
                                         String detMainModelPathFast,
                                         String extractFeatureModelPathFast,
                                         String detMainModelPathAccurate,
                                         String extractFeatureModelPathAccurate
    );

    public native void enableLogger(boolean state);

    public native void cwReleaseDetector(long detector_addr);

    /**
     * The int returned here is itself the status, which LiveDetector wraps in a DetectResult
     * without calling getLastErrorCode.
     */
    public native int cwCheckFrame(long detectorAddr,
                                   byte[] imgdata,
                                   int width,
                                   int height,
                                   int frame_format,
                                   int frame_rotate,
                                   int frame_mirror,
                                   int coord_map,
                                   int stageFlag,
                                   long timestamp,
                                   int r, int g, int b,
                                   float alpha);

    public native Object cwScreenCheck(long detector_addr, Object param);

    public native void setLogAndSaveImage(long detector_addr, boolean isLog, String outDir, boolean isSaveLog);

    /**
     * The result is either null or a Map with string keys such as cw_face_0_faceRect.x, which
     * LiveDetector decodes into FaceInfo objects.
     */
    public native Object cwFaceDetectTrack(long detector_addr,
                                           byte[] imgdata,
                                           int width,
                                           int height,
                                           int frame_format,
                                           int frame_rotate,
                                           int frame_mirror,
                                           int coord_map,
                                           int stageFlag,
                                           long timestamp,
                                           int r, int g, int b,
                                           float alpha,

                                           int detect_mode,
                                           int track_mode);

    public native Object cwGetLivingImageSample(long detectorAddr,
                                                int stagemask, int stageRect, int filterback);

    public native int cwSetParam(long detectorAddr, String key, float value);

    /**
     * A bare float cannot signal failure, so LiveDetector checks getLastErrorCode after this call
     * and discards the value when that code is nonzero.
     */
    public native float cwGetParam(long detectorAddr, String key);

    public native void resetLivenessTarget(long detectorAddr);

    public native String cwInfoToTheBackend(long detectorAddr, int stage, float score, String warningTips,int face_count);

    public native String cwSm4Enc(String data, String key);

    public native String cwGetVersionInfo(long detector_addr);

    public native int checkPlatformAuth(long addr, String lic_rs, String count, String host, String module);

    public native Object cwVerifyBestImg(long detectorAddr);
}
