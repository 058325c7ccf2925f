/*
 * Wraps the JNI methods of CwNativeLive in a shared singleton whose constructor loads the native
 * libraries. It translates between Java objects and the flat, string-keyed maps used by the native
 * side. Callers create a detector to obtain a long handle, pass that handle to the frame,
 * parameter and logging methods, and release it when they are done. ScreenImage fields are
 * unpacked into primitive arguments or into a map. Native results come back either as an int
 * wrapped in DetectResult or as a Map, which is parsed into FaceInfo or LivingImageSample objects
 * or into out-parameters such as IntRef and FloatValue.
 */
package lansatec.live.api;

import app.collections.DisplayUtil;

import android.text.TextUtils;

import cn.lansatec.AlignedFace;
import cn.lansatec.ExtraInfo;
import cn.lansatec.FaceInfo;
import cn.lansatec.FaceRect;
import cn.lansatec.FloatValue;
import cn.lansatec.HeadPose;
import cn.lansatec.IntRef;
import cn.lansatec.KeyPointInfo;
import cn.lansatec.LivenessScores;
import cn.lansatec.LivingImageSample;
import cn.lansatec.PointF;
import cn.lansatec.ScreenCheckResult;
import cn.lansatec.ScreenImage;
import cn.lansatec.util.CwUtils;
import cn.lansatec.libproject.live.ResultCodes.DetectResult;
import values.MapValues;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LiveDetector {

    /**
     * This field is published through double-checked locking in getInstance; volatile ensures that
     * a fully constructed detector is visible to threads that skip the synchronized block.
     */
    public static volatile LiveDetector instance;
    /**
     * This field is set at the end of the constructor, after every System.loadLibrary call has
     * returned, so its native methods are bound before their first use.
     */
    public CwNativeLive nativeApi = null;
    public LiveDetector() {
        // Optional libraries are loaded before lansatec_live_sdk so they are already in the
        // process when it loads. A missing library throws UnsatisfiedLinkError out of the
        // constructor.
        if(isBuildConfigEnabled("LIBRARY_SHARED")) {
            System.loadLibrary("activeliveness");
            System.loadLibrary("CWFaceDetTrack");
        }

        if(isBuildConfigEnabled("UNION_PAY")) {
            System.loadLibrary("up_sign");
        }
        System.loadLibrary("lansatec_live_sdk");

        this.nativeApi = new CwNativeLive();
    }

    /**
     * Builds the shared instance lazily. The second null check inside the lock keeps two threads
     * that both saw null from loading the libraries and constructing twice. If the constructor
     * throws, instance stays null and the next call tries again.
     */
    public static LiveDetector getInstance() {
        if(instance == null) {
            synchronized (LiveDetector.class) {
                if(instance == null) {
                    instance = new LiveDetector();
                }
            }
        }
        return instance;
    }

    /**
     * Reads a static Boolean field of cn.lansatec.libproject.BuildConfig by reflection. Any
     * exception yields false, so a missing class or field, a non-Boolean value
     * (ClassCastException) or a null value (NullPointerException on unboxing) all read as
     * disabled.
     */
    public static boolean isBuildConfigEnabled(String fieldName) {
        try {
            Class<?> clazz = LiveDetector.class.getClassLoader().loadClass("cn.lansatec.libproject.BuildConfig");
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return (Boolean) field.get(clazz);
        } catch (Exception exception) {
            return false;
        }
    }

    /**
     * errCode must be non-null, because it is written unconditionally. The returned address is the
     * handle that the other methods take and that releaseDetector frees.
     */
    public long createDetector(
            DetectResult errCode,
            final String apucAccessSecretValue,
            final String apucMainPath,
            final String apucSilentLiveModelPathRGB,
            final String apucSilentLiveModelPathIR,
            final String irScriptPath,
            final String apucSilentLiveModelPathDep,
            final String apucMainModelPath_fast,
            final String apucFacialFeatureModelPath_fast,
            final String apucMainModelPath_accurate,
            final String apucFacialFeatureModelPath_accurate
    ) {
        long addr = nativeApi.cwCreateDetector(0, apucAccessSecretValue, apucMainPath, apucSilentLiveModelPathRGB, apucSilentLiveModelPathIR, irScriptPath, apucSilentLiveModelPathDep, apucMainModelPath_fast, apucFacialFeatureModelPath_fast, apucMainModelPath_accurate, apucFacialFeatureModelPath_accurate);
        // The code is fetched immediately after the create call so that it refers to that call;
        // the address is returned whatever the code says.
        errCode.setValue(nativeApi.getLastErrorCode());
        return addr;
    }

    public String getVersionInfo(long detectorAddr) {
        return this.nativeApi.cwGetVersionInfo(detectorAddr);
    }

    /**
     * The handle is passed straight to native code and nothing here records that it was released,
     * so the caller must stop using it.
     */
    public void releaseDetector(long detectorAddr) {
        this.nativeApi.cwReleaseDetector(detectorAddr);
    }

    /**
     * When the handle is 0, returns null without making a native call and leaves ret untouched.
     * When ret is null, the native status is simply not reported.
     */
    public String sendInfoToBackend(long detectorAddr, DetectResult ret, int stage, float score, String warning_tips,int face_count) {
        if (0 == detectorAddr) {
            return null;
        }

        String cwalkJsonString = this.nativeApi.cwInfoToTheBackend(detectorAddr, stage, score,warning_tips,face_count);
        if (null != ret) {
            ret.setValue(nativeApi.getLastErrorCode());
        }

        // Removes every CRLF, CR and LF so that the text comes back on one line; for example, a
        // string ending in CRLF is returned without it. A null or empty string is returned
        // unchanged.
        if ( !TextUtils.isEmpty(cwalkJsonString)) {
            return cwalkJsonString.replaceAll("\r\n|\r|\n", "");
        }
        return cwalkJsonString;
    }

    public String sm4Encrypt(String data, String key) {
        return this.nativeApi.cwSm4Enc(data, key);
    }

    /**
     * Each ScreenImage field is unpacked into a primitive because the native signature takes no
     * Java objects. screenImage and its format, angle and mirror members must therefore be
     * non-null.
     */
    public DetectResult checkFrame(long detectorAddr, final ScreenImage screenImage) {
        byte[] imgData = screenImage.data;
        int img_width = screenImage.width;
        int img_height = screenImage.height;
        int frame_format = screenImage.format.getValue();
        int frame_rot_type = screenImage.angle.getValue();
        int frame_mirror = screenImage.mirror.getValue();
        int coord_map = screenImage.coordMap;
        int stageFlag = screenImage.stageFlag;
        long timestamp = screenImage.timestamp;
        int r = screenImage.r;
        int g = screenImage.g;
        int b = screenImage.b;
        float alpha = screenImage.alpha;
        int errCode = this.nativeApi.cwCheckFrame(detectorAddr,
                imgData, img_width, img_height, frame_format, frame_rot_type,
                frame_mirror, coord_map, stageFlag, timestamp, r, g, b, alpha);
        return new DetectResult(errCode);
    }

    /**
     * Fills faces[0] through faces[nFace-1] with new FaceInfo objects, so faces needs at least as
     * many slots as the reported face count; entries beyond that count are not touched. nFace and
     * to_next_stage are written only when a map comes back.
     */
    public DetectResult faceDetectTrack(
            long detectorAddr,
            final ScreenImage screenImage,
            FaceInfo[] faces,
            int detect_mode,
            IntRef nFace,
            IntRef to_next_stage,
            int track_mode
    ) {
        Map<String, Object> result;
        int detResult = -1;

        byte[] imgData = screenImage.data;
        int img_width = screenImage.width;
        int img_height = screenImage.height;
        int frame_format = screenImage.format.getValue();
        int frame_rot_type = screenImage.angle.getValue();
        int frame_mirror = screenImage.mirror.getValue();
        int coord_map = screenImage.coordMap;
        int stageFlag = screenImage.stageFlag;
        long timestamp = screenImage.timestamp;
        int r = screenImage.r;
        int g = screenImage.g;
        int b = screenImage.b;
        float alpha = screenImage.alpha;

        result = (Map<String, Object>)this.nativeApi.cwFaceDetectTrack(detectorAddr,
                imgData, img_width, img_height, frame_format, frame_rot_type,
                frame_mirror, coord_map, stageFlag, timestamp, r, g, b, alpha, detect_mode, track_mode);

        // The native status is the fallback when no map is returned. A returned map overrides it
        // with its errcode entry, or with -1 if that entry is missing.
        detResult = nativeApi.getLastErrorCode();
        if (null != result) {
            detResult = CwUtils.getIntVal(result.get("errcode"), -1);
            nFace.value = CwUtils.getIntVal(result.get("nFace"), 0);
            to_next_stage.value = CwUtils.getIntVal(result.get("to_next_stage"), 0);
            for (int i = 0; i < nFace.value; i++) {
                FaceInfo face = new FaceInfo();
                faces[i] = face;

                // Each per-face value is stored under this prefix plus a field name; for example,
                // the x of the second face's rectangle is read from cw_face_1_faceRect.x. Missing
                // entries default to 0.
                String FacePrefix = String.format("cw_face_%d", i);

                face.detected = CwUtils.getIntVal(result.get(String.format("%s_%s", FacePrefix, "detected")), 0);

                face.faceId = CwUtils.getIntVal(result.get(String.format("%s_%s", FacePrefix, "faceId")), 0);

                {
                    face.faceRect = new FaceRect();
                    face.faceRect.x = CwUtils.getIntVal(result.get(String.format("%s_%s", FacePrefix, "faceRect.x")), 0);
                    face.faceRect.y = CwUtils.getIntVal(result.get(String.format("%s_%s", FacePrefix, "faceRect.y")), 0);
                    face.faceRect.width = CwUtils.getIntVal(result.get(String.format("%s_%s", FacePrefix, "faceRect.width")), 0);
                    face.faceRect.height = CwUtils.getIntVal(result.get(String.format("%s_%s", FacePrefix, "faceRect.height")), 0);
                }

                {
                    face.keypoints = new KeyPointInfo();
                    face.keypoints.keyptScore = CwUtils.getFloatVal(result.get(String.format("%s_%s", FacePrefix, "keypt.keyptScore")), 0.0f);
                    face.keypoints.nkeypt = CwUtils.getIntVal(result.get(String.format("%s_%s", FacePrefix, "keypt.nkeypt")), 0);
                    // Points are parsed only for the first face; the other faces get a score and
                    // count from the map but no point array.
                    if (0 == i) {
                        Object keyptValue = result.get(String.format("%s_%s", FacePrefix, "keypt.points"));
                        // Points arrive as text of the form "x,y;x,y". For example,
                        // "10.5,20;30,40" gives PointF(10.5,20) and PointF(30,40). An item with
                        // fewer than two comma parts leaves a null slot, and an empty or missing
                        // value leaves points null.
                        String keyptPoints = null == keyptValue ? null : keyptValue + "";
                        PointF[] ptlist = null;
                        if(!TextUtils.isEmpty(keyptPoints)) {
                            String[] ptlistpair = keyptPoints.split(";");
                            if (null != ptlistpair && ptlistpair.length > 0) {
                                ptlist = new PointF[ptlistpair.length];
                                for (int index = 0; index < ptlistpair.length; index++) {
                                    String[] ptpair = ptlistpair[index].split(",");
                                    if(null != ptpair && ptpair.length >= 2) {
                                        float ptX = CwUtils.getFloatVal(ptpair[0], 0.0f);
                                        float ptY = CwUtils.getFloatVal(ptpair[1], 0.0f);
                                        ptlist[index] = new PointF(ptX, ptY);
                                    }
                                }
                            }
                        }
                        face.keypoints.points = ptlist;
                    }
                }

                {
                    face.headPose = new HeadPose();
                    face.headPose.pitch = CwUtils.getFloatVal(result.get(String.format("%s_%s", FacePrefix, "headPose.pitch")), 0.0f);
                    face.headPose.yaw = CwUtils.getFloatVal(result.get(String.format("%s_%s", FacePrefix, "headPose.yaw")), 0.0f);
                    face.headPose.roll = CwUtils.getFloatVal(result.get(String.format("%s_%s", FacePrefix, "headPose.roll")), 0.0f);
                }

                {
                    face.alignedFace = new AlignedFace();
                    face.alignedFace.nChannel = CwUtils.getIntVal(result.get(String.format("%s_%s", FacePrefix, "faceAligned.nChannels")), 0);
                    face.alignedFace.width = CwUtils.getIntVal(result.get(String.format("%s_%s", FacePrefix, "faceAligned.width")), 0);
                    face.alignedFace.height = CwUtils.getIntVal(result.get(String.format("%s_%s", FacePrefix, "faceAligned.height")), 0);
                    // The entry is cast directly, so it must be a byte[] or be absent, which gives
                    // null.
                    face.alignedFace.data = (byte[]) result.get(String.format("%s_%s", FacePrefix, "faceAligned.data"));
                }

                DisplayUtil.readExtraInfo(result, FacePrefix, face.extra = new ExtraInfo());

                {
                    face.liveness = new LivenessScores();
                    face.liveness.timestamp = CwUtils.getLongVal(result.get(String.format("%s_%s", FacePrefix, "liveness.timeStamp")), 0);
                    // The map keys do not match the field names here: rgbLive is read from
                    // liveness.video and livingFromEvenlyColorImages from
                    // liveness.liveness_confidence.
                    face.liveness.rgbLive = CwUtils.getFloatVal(result.get(String.format("%s_%s", FacePrefix, "liveness.video")), 0.0f);
                    face.liveness.paper = CwUtils.getFloatVal(result.get(String.format("%s_%s", FacePrefix, "liveness.paper")), 0.0f);
                    face.liveness.border = CwUtils.getFloatVal(result.get(String.format("%s_%s", FacePrefix, "liveness.border")), 0.0f);
                    face.liveness.mask = CwUtils.getFloatVal(result.get(String.format("%s_%s", FacePrefix, "liveness.mask")), 0.0f);
                    face.liveness.card = CwUtils.getFloatVal(result.get(String.format("%s_%s", FacePrefix, "liveness.card")), 0.0f);
                    face.liveness.mask3d = CwUtils.getFloatVal(result.get(String.format("%s_%s", FacePrefix, "liveness.mask3d")), 0.0f);
                    face.liveness.livingFromEvenlyColorImages = CwUtils.getFloatVal(result.get(String.format("%s_%s", FacePrefix, "liveness.liveness_confidence")), 0.0f);
                }
            }
        }
        return new DetectResult(detResult);
    }

    /**
     * Copies one sample chosen by the stage arguments into the caller's retImg. When no map comes
     * back, retImg is left unchanged and only the native status is returned.
     */
    public DetectResult getLivingImageSample(long detectorAddr, int stagemask, LivingImageSample retImg, int stageRect, int filterback) {
        int errCode = -1;

        Map<String, Object> result = (Map<String, Object>)this.nativeApi.cwGetLivingImageSample(detectorAddr, stagemask, stageRect, filterback);
        errCode = nativeApi.getLastErrorCode();

        if (null != result) {
            // These keys have no per-face prefix; String.format called without arguments returns
            // each key exactly as written.
            retImg.nChannels = CwUtils.getIntVal(result.get(String.format("nChannels")), 0);
            retImg.width = CwUtils.getIntVal(result.get(String.format("width")), 0);
            retImg.height = CwUtils.getIntVal(result.get(String.format("height")), 0);
            retImg.data = (byte[]) result.get(String.format("data"));
            // Both entries are cast directly, so when present, data must hold a byte[] and
            // enc_data a String.
            retImg.encData = (String) result.get(String.format("enc_data"));
            retImg.timestamp = CwUtils.getLongVal(result.get(String.format("timestamp")), 0);

            retImg.pitch = MapValues.getFloat("pitch", new Object[0], result, 0.0f);
            retImg.roll = MapValues.getFloat("roll", new Object[0], result, 0.0f);
            retImg.yaw = MapValues.getFloat("yaw", new Object[0], result, 0.0f);

            retImg.faceId = CwUtils.getIntVal(result.get(String.format("faceId")), 0);

            retImg.rectX = CwUtils.getIntVal(result.get(String.format("rect_x")), 0);
            retImg.rectY = CwUtils.getIntVal(result.get(String.format("rect_y")), 0);
            retImg.rectWidth = CwUtils.getIntVal(result.get(String.format("rect_width")), 0);
            retImg.rectHeight = CwUtils.getIntVal(result.get(String.format("rect_height")), 0);

            retImg.stage = CwUtils.getIntVal(result.get(String.format("stage")), 0);

            retImg.r = CwUtils.getIntVal(result.get(String.format("r")), 0);
            retImg.g = CwUtils.getIntVal(result.get(String.format("g")), 0);
            retImg.b = CwUtils.getIntVal(result.get(String.format("b")), 0);
            retImg.alpha = MapValues.getFloat("alpha", new Object[0], result, 0.0f);

            retImg.keypointScore = MapValues.getFloat("keypoint_score", new Object[0], result, 0.0f);
            retImg.keypointCount = CwUtils.getIntVal(result.get(String.format("nkeypt")), 0);
            // String concatenation turns a missing entry into the text "null". Because only text
            // containing ';' is parsed, that case and a lone single pair both leave keypoints
            // null. Otherwise parsing matches faceDetectTrack, so "1,2;3,4" yields two points.
            String keyptPoints = result.get(String.format("keypoints")) + "";
            PointF[] ptlist = null;
            if(!TextUtils.isEmpty(keyptPoints)) {
                if(-1 != keyptPoints.indexOf(";")) {
                    String[] ptlistpair = keyptPoints.split(";");
                    if (null != ptlistpair && ptlistpair.length > 0) {
                        ptlist = new PointF[ptlistpair.length];
                        for (int index = 0; index < ptlistpair.length; index++) {
                            String[] ptpair = ptlistpair[index].split(",");
                            if(null != ptpair && ptpair.length >= 2) {
                                float ptX = CwUtils.getFloatVal(ptpair[0], 0.0f);
                                float ptY = CwUtils.getFloatVal(ptpair[1], 0.0f);
                                ptlist[index] = new PointF(ptX, ptY);
                            }
                        }
                    }
                }
            }
            retImg.keypoints = ptlist;

            // Passes an empty prefix, where faceDetectTrack passes the cw_face_N prefix of each
            // face.
            DisplayUtil.readExtraInfo(result, "", retImg.extra = new ExtraInfo());
        }
        return new DetectResult(errCode);
    }

    /**
     * value must be non-null, and the native int is returned as the status.
     */
    public DetectResult setParam(long detectorAddr, String key, FloatValue value) {
        int errCode = this.nativeApi.cwSetParam(detectorAddr, key, value.get());
        return new DetectResult(errCode);
    }

    /**
     * When the status is nonzero, returns null instead of a DetectResult and leaves value
     * unchanged, so callers must check for null before reading the result.
     */
    public DetectResult getParam(long detectorAddr, String key, FloatValue value) {
        float paramValue = this.nativeApi.cwGetParam(detectorAddr, key);
        int errCode = nativeApi.getLastErrorCode();
        if(0 != errCode) {
            return null;
        } else {
            value.set(paramValue);
            return new DetectResult(errCode);
        }
    }

    /**
     * Returns null without a native call for a 0 handle or a null list, and also returns null when
     * the native side gives back no map.
     */
    public DetectResult screenCheck(long detector_addr, List<ScreenImage> screenImageList, ScreenCheckResult checkResult) {
        if (0 == detector_addr || null == screenImageList)
            return null;

        // Flattens the list into one map: count holds the size, and each image's fields are stored
        // under "<index>_<name>". For example, the third image's width goes under 2_width, and the
        // stage flag uses the lower-case key stageflag.
        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("count", screenImageList.size());
        for (int i = 0; i < screenImageList.size(); i++) {
            ScreenImage screenImage = screenImageList.get(i);
            paramMap.put(String.format("%d_%s", i, "data"), screenImage.data);
            paramMap.put(String.format("%d_%s", i, "width"),  screenImage.width);
            paramMap.put(String.format("%d_%s", i, "height"), screenImage.height);
            paramMap.put(String.format("%d_%s", i, "format"), screenImage.format.getValue());
            paramMap.put(String.format("%d_%s", i, "angle"), screenImage.angle.getValue());
            paramMap.put(String.format("%d_%s", i, "mirror"), screenImage.mirror.getValue());
            paramMap.put(String.format("%d_%s", i, "coordMap"), screenImage.coordMap);
            paramMap.put(String.format("%d_%s", i, "stageflag"), screenImage.stageFlag);
            paramMap.put(String.format("%d_%s", i, "timestamp"), screenImage.timestamp);
            paramMap.put(String.format("%d_%s", i, "r"), screenImage.r);
            paramMap.put(String.format("%d_%s", i, "g"), screenImage.g);
            paramMap.put(String.format("%d_%s", i, "b"), screenImage.b);
            paramMap.put(String.format("%d_%s", i, "alpha"), screenImage.alpha);
        }

        Map<String, Object> resultMap = (Map<String, Object>)this.nativeApi.cwScreenCheck(detector_addr, paramMap);
        if(null != resultMap) {
            int errCode  = CwUtils.getIntVal(resultMap.get("errcode"), -1);
            int checkResultVal = CwUtils.getIntVal(resultMap.get("check_passed"), -1);
            // checkResult is set only when check_passed is 0 (false) or 1 (true). A missing entry
            // or any other value leaves checkResult unchanged, while the errcode is still
            // returned.
            if(0 == checkResultVal) {
                checkResult.setValue(false);
            }
            if(1 == checkResultVal) {
                checkResult.setValue(true);
            }
            return new DetectResult(errCode);
        }
        return null;
    }

    /**
     * Configures the detector's logging and image saving first, then switches the library-wide
     * logger with the same isLog flag.
     */
    public void setLogging(long detector_addr, boolean isLog, String outDir, boolean isSaveLog){
        nativeApi.setLogAndSaveImage(detector_addr, isLog, outDir, isSaveLog);
        nativeApi.enableLogger(isLog);
    }

    public void resetLivenessTarget(long detector_addr) {
        nativeApi.resetLivenessTarget(detector_addr);
    }

    /**
     * Returns -1 and leaves score untouched when no map comes back. Otherwise the result comes
     * from the code entry (-1 if missing) and score from the score entry (0 if missing).
     */
    public int verifyBestImg(long detector_addr, FloatValue score) {
        int errCode = -1;
        Map<String, Object> resultMap = (Map<String, Object>) nativeApi.cwVerifyBestImg(detector_addr);
        if (null != resultMap) {
            errCode = CwUtils.getIntVal(resultMap.get("code"), -1);
            score.set(CwUtils.getFloatVal(resultMap.get("score"), 0.0f));
        }
        return errCode;
    }

    /**
     * A 0 handle short-circuits to the fixed code 20009 without reaching native code; any other
     * handle is passed straight through.
     */
    public int checkPlatformAuth(long addr, String lic_rs, String count, String host, String module) {
        if (0 == addr ) {
            return 20009;
        }
        return nativeApi.checkPlatformAuth(addr, lic_rs, count, host, module);
    }
}
