/*
 * Drives a face liveness check: it configures a FaceSdk instance, forwards camera frames to it
 * while detection is on, and turns each detection callback into tips, attack reports or completed
 * actions on the LiveView. The caller builds the presenter, calls initSdk, then startDetection,
 * then feeds frames. onFaceDetect arrives through the SdkCallback that startDetection registers,
 * and stopDetection and releaseSdk undo this. A countdown of remaining actions drops on each
 * passed action. At zero the detect result is encrypted, optionally re-wrapped according to
 * VersionUtil checks or encrypt type 7, and delivered as a LiveInfo with the frames captured per
 * state. currentState, detecting and paused are shared between the control methods and the frame
 * and callback path.
 */
package cn.lansatec.libproject.live;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import cn.lansatec.FaceSdk;
import cn.lansatec.NativeErrorListener;
import cn.lansatec.ScreenCheckResult;
import cn.lansatec.ScreenImage;
import cn.lansatec.SdkCallback;
import cn.lansatec.SmCryptoUtil;
import cn.lansatec.jni.WatermarkSdk;
import cn.lansatec.libproject.VersionUtil;
import cn.lansatec.libproject.config.CwLiveConfig;
import cn.lansatec.libproject.entity.LiveInfo;
import cn.lansatec.libproject.util.HuaXiaProcessor;
import cn.lansatec.sdk.entity.live.FaceDetectFrame;
import cn.lansatec.sdk.entity.live.FaceInfo;
import cn.lansatec.sdk.entity.live.FaceLivingImg;
import cn.lansatec.sdk.entity.live.FaceRect;
import cn.lansatec.util.LoggerUtil;
import cn.lansatec.util.RootUtil;
import cn.lansatec.util.Util;
import cn.keyou.api.utils.Hex;
import cn.keyou.ssm.client.Algorithm;
import cn.keyou.ssm.client.AsymmetricKey;
import cn.keyou.ssm.client.Envelope;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Serves as both the SdkCallback and the NativeErrorListener for its own FaceSdk, so detection
 * results and native errors both arrive in this object.
 */
public class CwLivePresenter implements LiveContract.LivePresenter, SdkCallback, NativeErrorListener {

    private static final String LOG_TAG = "CwLivePresenter";
    private static final int FRAME_SOURCE_TYPE = 2;
    private static final float MAX_BRIGHTNESS = 0.95f;
    private static final float FLOW_THRESHOLD = 0.6f;
    private static final int DEFAULT_QUALITY = 32;

    /**
     * The action the SDK is checking: 0 after stopDetection, 8 when started with -1, otherwise the
     * startDetection argument; it is stamped on every fed frame.
     */
    private volatile int currentState;
    private CwLiveConfig config;
    private LiveContract.LiveView view;
    /**
     * Counts the actions still to pass: getActionCount plus one extra, plus one more when a flash
     * type is set. handleActionPassed builds the final result when it reaches 0.
     */
    private volatile int remainingActions;  // 剩余活体验证次数，当为0是表示完成，可行请求活检
    /**
     * Keyed by state, so each state keeps at most one frame; a repeated state replaces its frame,
     * but LinkedHashMap keeps the entry's first position.
     */
    private final HashMap<Integer, FaceDetectFrame> actionFrames = new LinkedHashMap<>(8); // 每个动作开始后抓拍的帧，按顺序加入
    private final HashMap<Integer, FaceDetectFrame> frontFrames = new LinkedHashMap<>(8); // 动作通过时的检测帧，按顺序加入
    /**
     * One-shot flag armed by startDetection and cleared by the first onFaceDetect that stores a
     * frame, so each started action adds one actionFrames entry.
     */
    private final AtomicBoolean pendingFrameCapture = new AtomicBoolean(false); // 延迟请求抓拍

    private FaceSdk faceSdk;
    private volatile boolean detecting;
    private volatile boolean paused;

    //图片质量
    private int imageQuality = DEFAULT_QUALITY;

    private WatermarkSdk watermarkSdk;
    private Context context;

    /**
     * The view receives the presenter and config before the null checks run. Example: an action
     * count of 3 with a nonzero flash type gives 3 + 1 + 1 = 5 passes before the result is built.
     */
    public CwLivePresenter(Context context, CwLiveConfig config, LiveContract.LiveView iView) {
        iView.setPresenter(this);
        iView.setLiveConfig(config);
        this.config = Util.checkNotNull(config);
        view = Util.checkNotNull(iView);
        this.context = Util.checkNotNull(context);

        faceSdk = new FaceSdk();
        remainingActions = config.getActionCount() + 1;
        if(config.getFlashType() != 0) {
            remainingActions++;
        }
    }

    /**
     * 获取脸的位置提示
     */
    private int getFacePositionTip(Rect recogRect, FaceRect rect) {
        // Returns 730 when the face is inside the box or no box applies. Otherwise it checks top,
        // bottom, left and right in that order, so a face that is both above and left of the box
        // gets 726.
        boolean isFaceInRecogRect = isFaceInRect(recogRect, rect);
        int tipMsg = 730;
        if (!isFaceInRecogRect) {
            if (rect.getY() < recogRect.top) {
                tipMsg = 726;
            } else if (rect.getY() + rect.getHeight() > recogRect.bottom) {
                tipMsg = 728;
            } else if (rect.getX() < recogRect.left) {
                tipMsg = 725;
            } else if (rect.getX() + rect.getWidth() > recogRect.right) {
                tipMsg = 727;
            }
        }
        return tipMsg;
    }

    /**
     * 处理动作成功事件
     *
     * @param faceStatus 人脸检测状态
     * @param warnCode   提示码
     * @param num        人脸个数
     * @param activeInfo 人脸特征
     * @param frame      当前帧
     */
    private void handleActionPassed(int faceStatus, int warnCode, int num, FaceInfo[] activeInfo, FaceDetectFrame frame) {
        // In states 2 and 4, a pass reported while the face is outside the recognition box is
        // ignored: nothing is recorded and remainingActions is unchanged, so the action counts
        // only on a later pass.
        if (activeInfo != null && activeInfo[0] != null && activeInfo[0].getRect() != null) {
            // 这些动作需要人脸在中心裁切框中才能进行活体检测
            if (((currentState == 2
                    || currentState == 4) &&
                    !isFaceInRect(view.getRecogRect(), activeInfo[0].getRect()))) {
                return;
            }
        }

        if (view == null || config == null) {
            return;
        }
        // frontFrames keeps the passing frame for each state except state 1 and the flash state
        // 512.
        if (config.isReturnActionPic() && currentState != 1 &&
                currentState != 512) {
            frontFrames.put(currentState, frame);
        }

        // 闪光需全部颜色完成后才算通过
        if (currentState == 512) {
            view.onLightFinish(currentState, frame);
            if (!view.isAllLightColor()) {
                return;
            }
            currentState = 512;
        }
        // 动作完成回调
        view.onActionFinish(currentState, frame);
        // 切换到下一个命令字
        remainingActions--;
        // At zero every required action has passed. From here the living image and the encrypted
        // result are assembled once and sent through onFrontVerifyEnd.
        if (remainingActions == 0) {
            // 活体验证成功,抠取人脸图片
            view.onFrontVerifyStart();
            FaceLivingImg faceLivingImg = faceSdk.getLivingImage(0, config.getImageCompressionRatio(), config.getEncryptType());
            // supAttack is true when front-hack checking is off, or when it is on and the SDK
            // reports it passed.
            boolean supAttack = !config.isFrontHack() || faceSdk.isFrontHackPassed();
            ResultCodes.DetectResult detectResult = new ResultCodes.DetectResult(warnCode);
            int encryptKeyIndex = config.getPublicKeyIndex();
            int ratio = config.getImageCompressionRatio();

            LiveInfo liveInfo;
            boolean isShanDongVersion = VersionUtil.isShanDongVersion();

            String encryptData;
            // 特征文件
            String featureBizId = isShanDongVersion ? "YZD_FEATURE_CHAR" : "";

            // The last encryptDetectResult argument selects a variant: 1 when isShanDongVersion
            // holds, else 2 when isHuaXiaVersion holds, else 0. getFeatureData uses the same
            // mapping.
            if (isShanDongVersion) {
                encryptData = faceSdk.encryptDetectResult(detectResult, config.getEncryptType(), RootUtil.getDeviceRiskScore(context, false), config.getBizParams(), 1);
            } else {
                encryptData = VersionUtil.isHuaXiaVersion() ?
                        faceSdk.encryptDetectResult(detectResult, config.getEncryptType(), RootUtil.getDeviceRiskScore(context, false), config.getBizParams(), 2) :
                        faceSdk.encryptDetectResult(detectResult, config.getEncryptType(), RootUtil.getDeviceRiskScore(context, false), config.getBizParams(), 0);
            }

            String hMac = "";
            String sessionPublicKey = null;
            String hmacKey = "";

            // The three blocks below run in order, and each takes the encryptData left by the
            // block before, so a build that matches several checks applies them in sequence.
            if (VersionUtil.isHuaXiaVersion()) {
                HashMap<String, String> process = HuaXiaProcessor.process(context, config.getPublicKey(), encryptData);
                hMac = HuaXiaProcessor.getHMac(process);
                sessionPublicKey = HuaXiaProcessor.getEncryptPublicKey(process);
                String processedData = HuaXiaProcessor.getEncryptData(process);
                // The processed data replaces the original only when it is non-empty; hMac and
                // sessionPublicKey are taken from the result either way.
                if (!TextUtils.isEmpty(processedData)) {
                    encryptData = processedData;
                }
            }

            if (VersionUtil.isBOCSVersion()) {
                try {
                    // With a hex public key, the data is sealed in an SM4 envelope under the SM2
                    // key. The ciphertext becomes encryptData and the wrapped key becomes
                    // sessionPublicKey, while a second SM3 HMAC envelope supplies hmacKey and
                    // hMac. Without a key the earlier values stay, and an exception is printed and
                    // skips the rest of this block.
                    String publicKeyStr = config.getPublicKey();
                    if (!TextUtils.isEmpty(publicKeyStr)) {
                        byte[] publicKey = Hex.decode(publicKeyStr);
                        AsymmetricKey ask = new AsymmetricKey(Algorithm.SM2, publicKey, null);
                        cn.keyou.ssm.client.Envelope env = Envelope.ecbEnvelopeEncrypt(ask, "SM4", 128, "PKCS7Padding", encryptData.getBytes());
                        cn.keyou.ssm.client.Envelope env2 = Envelope.hmac(ask, 128, "SM3", "PKCS7Padding", encryptData.getBytes());
                        encryptData = Hex.encode(env.getCiphertext());
                        sessionPublicKey = Hex.encode(env.getEncryptedKey());
                        hmacKey = Hex.encode(env2.getEncryptedKey());
                        hMac = Hex.encode(env2.getHmac());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // 国密版处理
            if (config.getEncryptType() == 7) {
                try {
                    String[] encryptDataa = encryptData.split(",");
                    String key = encryptDataa[1]; //对称密钥
                    String publicKeyStr = encryptDataa[2]; //国密公钥
                    // 去掉公钥的两位前缀
                    if (publicKeyStr.length() == 130) {
                        publicKeyStr = publicKeyStr.substring(2);
                    }
                    // 加密对称密钥
                    sessionPublicKey = SmCryptoUtil.encrypt(publicKeyStr.substring(0, 64), publicKeyStr.substring(64, 128), key.getBytes());
                    encryptData = encryptDataa[0];
                    encryptKeyIndex = Integer.parseInt(encryptDataa[3]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Without a living image, the LiveInfo carries only the encrypted result, the keys and
            // HMAC values, and the captured frames.
            if (faceLivingImg == null) {
                liveInfo = new LiveInfo(encryptData, featureBizId, null, null,
                        null, null, actionFrames, frontFrames,
                        hMac, sessionPublicKey, encryptKeyIndex, hmacKey);
            } else {
                // view或config已释放时不再回调
                if (view == null || config == null) {
                    return;
                }
                // The image data comes from faceLivingImg, with the clipped face produced at the
                // configured compression ratio.
                liveInfo = new LiveInfo(encryptData, featureBizId, faceLivingImg.getEncData(),
                        faceLivingImg.getData(), faceLivingImg.getClipFaceData(ratio),
                        null,
                        actionFrames,
                        frontFrames, hMac, sessionPublicKey, encryptKeyIndex,
                        hmacKey);
            }
            view.onFrontVerifyEnd(liveInfo, supAttack);
        }
    }

    /**
     * Picks one tip for a status that is neither a pass, an attack nor an SDK tip code. For
     * statuses 8 and 4 with a non-empty box, a face outside the box replaces the status with a
     * direction code, checked top, bottom, left, right.
     */
    private void dispatchSwitchTips(final int state, int warnCode, int num, FaceInfo[] activeInfo, FaceDetectFrame frame) {
        int statue = state;
        if ((state == 8 || state == 4) &&
                !view.getRecogRect().isEmpty()) {
            // 人脸超出识别框时提示调整方向
            if (activeInfo != null && activeInfo[0] != null) {
                Rect recogRect = view.getRecogRect();
                FaceRect rect = activeInfo[0].getRect();
                if (rect.getY() < recogRect.top) {
                    statue = 726;
                } else if (rect.getY() + rect.getHeight() > recogRect.bottom) {
                    statue = 728;
                } else if (rect.getX() < recogRect.left) {
                    statue = 725;
                } else if (rect.getX() + rect.getWidth() > recogRect.right) {
                    statue = 727;
                }
            }
        }

        // Only status 0 is refined further. No face gives tip 9. With a face, states 1, 8 and 16
        // become 730 when it is inside the box, and states 2 and 4 take the position tip. Example:
        // status 0, one face, currentState 2 and a face top above the box gives 726.
        if (statue == 0) {
            if (num == 0) {
                view.onSwitchTips(9, currentState);
                return;
            }
            if (num >= 1) {
                if (currentState == 1
                        || currentState == 8
                        || currentState == 16) {
                    // 人脸在中心裁切框内时切换提示
                    if (!view.getRecogRect().isEmpty()
                            && isFaceInRect(view.getRecogRect(), activeInfo[0].getRect())) {
                        statue = 730;
                    }
                } else if ((currentState == 2 || currentState == 4) && !view.getRecogRect().isEmpty()) {
                    statue = getFacePositionTip(view.getRecogRect(), activeInfo[0].getRect());
                }
            }
        }
        view.onSwitchTips(statue, currentState);
    }

    /**
     * 判断活体在不在区域内
     */
    private boolean isFaceInRect(Rect recogRect, FaceRect rect) {
        // A missing rect or an empty box means no constraint, so the face counts as inside.
        // Otherwise the whole face rectangle must fit within the box.
        if (recogRect == null || rect == null || recogRect.isEmpty()) {
            return true;
        }
        return recogRect.contains(
                rect.getX(),
                rect.getY(),
                rect.getX() + rect.getWidth(),
                rect.getY() + rect.getHeight()
        );
    }

    @Override
    public int onNativeCheck(String s, String s1, String s2) {
        return 0;
    }

    @Override
    public String getFeatureData(int action) {
        // Returns null once releaseSdk has cleared faceSdk. Otherwise it encrypts a result
        // carrying the given action code, using the same variant numbering as the final result.
        if (faceSdk == null) {
            return null;
        }

        // 版本
        int version = 0;
        if (VersionUtil.isShanDongVersion()) {
            version = 1;
        } else if (VersionUtil.isHuaXiaVersion()) {
            version = 2;
        }

        String encryptData = faceSdk.encryptDetectResult(new ResultCodes.DetectResult(action), this.config.getEncryptType(), RootUtil.getDeviceRiskScore(context, false), this.config.getBizParams(), version);
        return encryptData;
    }

    @Override
    public String getSessionToken(String publicKey, String bizId) {
        return "";
    }

    @Override
    public synchronized void resetActionState() {
        // Resets the SDK and restores the countdown with the constructor's formula. Captured
        // frames are not cleared here; startDetection with mode 1 does that.
        if (config == null) {
            return;
        }
        if (faceSdk != null) {
            faceSdk.reset();
        }
        // 重置剩余动作数
        remainingActions = config.getActionCount() + 1;
        if(config.getFlashType() != 0) {
            remainingActions++;
        }
    }

    /**
     * Counts native errors over the presenter's lifetime. Nothing in this class resets it, so from
     * the fifth error on, every further error reports attack 716.
     */
    int nativeErrorCount = 0;
    @Override
    public void onNativeError(int errorType, int errorCode, String errorLog, String remarkLog) {
        String value = String.format(Locale.CHINA,"native error info: sdk type = %d,errorCode = %d,jniMethodName = %s, algoMethodName = %s"
                , errorType, errorCode, errorLog, remarkLog);
        LoggerUtil.e(value);
        nativeErrorCount++;
        // 累计出现5次Native错误才认为检测失败
        if(nativeErrorCount < 5) {
            return;
        }
        if (view != null) {
            view.onAttack(716);
        }
    }

    @Override
    public void setSdkParam(String key, float value) {
        // Calls faceSdk directly, so it must not run after releaseSdk.
        faceSdk.setParam(key, value);
    }

    @Override
    public void feedFrame(byte[] frameData, int width, int height, int bytePerRow,
                          int channel, int flag, int deviceVersion, int deviceState,
                          int is3Dir) {
        // Frames arriving while detection is off are dropped. Each forwarded frame carries
        // currentState and the current imageQuality, so the SDK sees the action in force when the
        // frame was fed.
        if (!detecting) {
            return;
        }
        faceSdk.feedFrame(new FaceDetectFrame(frameData,
                        frameData.length, width, height, flag, bytePerRow, channel,
                        imageQuality, currentState,
                        FRAME_SOURCE_TYPE, deviceVersion,
                        deviceState, is3Dir));
    }

    @Override
    public boolean checkScreenImages(List<ScreenImage> frames) {
        // No frames counts as passed, as does a build that is neither the isFantifraudVersion nor
        // the ShanDong variant. Otherwise the SDK result value must be 0 and result.passed must be
        // true.
        if (frames == null || frames.isEmpty()) {
            return true;
        }
        // 仅特定版本需要防翻拍检测
        if (VersionUtil.isFantifraudVersion() || VersionUtil.isShanDongVersion()) {
            LoggerUtil.e("screenImagesCheck: " + frames.size());
            ScreenCheckResult result = new ScreenCheckResult();
            ResultCodes.DetectResult detectResult = faceSdk.checkImages(frames, result);
            return detectResult != null
                    &&detectResult.getValue() == 0
                    && result.passed != null
                    && result.passed;
        }
        return true;
    }

    @Override
    public synchronized void stopDetection() {
        // Unregisters this presenter as the callback and returns to state 0, which onFaceDetect
        // treats like state 1 for warn code 20002.
        if (faceSdk != null) {
            faceSdk.setSdkCallback(null);
            faceSdk.setDetecting(false);
        }
        detecting = false;
        currentState = 0;
    }

    @Override
    public synchronized void startDetection(int mType) {
        // Mode 1 starts over: the countdown is reset and both frame maps are cleared. Other modes
        // keep the progress made so far.
        if(mType == 1){
            resetActionState();
            actionFrames.clear();
            frontFrames.clear();
        }
        // Arms a single action capture for the next face callback.
        pendingFrameCapture.set(true);
        detecting = true;
        // Mode -1 sets state 8 but pauses, so onFaceDetect only passes face info to the view. Any
        // other value becomes the state and resumes processing.
        if (mType == -1) {
            currentState = 8;
            paused = true;
        } else {
            currentState = mType;
            paused = false;
        }
        // Nothing is registered when faceSdk is null, as after releaseSdk.
        if (faceSdk == null) {
            return;
        }
        faceSdk.setSdkCallback(this);
        faceSdk.setDetecting(true);
    }

    public void setImageQuality(int quality) {
        imageQuality = quality;
    }

    @Override
    public int initSdk() {
        LoggerUtil.d("============================================================================");
        // The listener is set before init, so errors raised during init reach onNativeError. A
        // nonzero init code is returned unchanged with no parameters applied; 0 means ready.
        faceSdk.setNativeErrorListener(this);
        // 初始化算法SDK
        int error = faceSdk.init(context, config.getLicence(), config.getPackageLicence(),
                config.getMultiPackages(), config.getMultiPackageLicence(), 0, config.isOpenActionDetectConsistent());
        if (error != 0) {
            LoggerUtil.e("CwLivePresenter.initSdk：算法初始化失败，错误码：" + error);
            return error;
        }
        // 最小的人脸宽度
        faceSdk.setParam("min_face", config.getMinFace());
        // 最大的人脸宽度
        faceSdk.setParam("max_face", config.getMaxFace());
        // 单张图片最多检测的人脸数
        faceSdk.setParam("maxFaceNumPerImg", 2.0f);
        // 判断过亮的阈值
        faceSdk.setParam("max_brightness", MAX_BRIGHTNESS);
        faceSdk.setParam("flow_thres", FLOW_THRESHOLD);
        // 人脸丢失间隔
        faceSdk.setParam("face_missing_interval", config.getFaceMissingMillisecond());
        // 活体jpg图片的压缩比
        faceSdk.setParam("compress_level", config.getImageCompressionRatio());
        faceSdk.setParam("maximum_message_size", config.getMaxHackParamSize());
        if (!TextUtils.isEmpty(config.getSaveLogoPath())) {
            faceSdk.saveLogo(config.getSaveLogoPath(), true, true);
        }
        LoggerUtil.i("CwLivePresenter.initSdk: SDK版本信息：" + faceSdk.getVersion());
        return 0;
    }

    @Override
    public void onFaceDetect(int imageStatus, int warnCode, int num,
                             FaceInfo[] activeInfo, FaceDetectFrame frame) {
        // Checks run in a fixed order, and the first one that applies returns: paused, multi-face,
        // flash errors, warn 20002, tip codes above 20000, then pass or attack, else switch tips.
        if (view == null || config == null) {
            return;
        }
        view.onFaceInfo(activeInfo, num);
        //异常暂停后不在处理入图信息
        if (paused) {
            return;
        }

        // 设置人脸矩形框
        if (activeInfo != null && activeInfo[0] != null) {
            // The face rectangle is set on the frame before the capture below, so stored frames
            // carry it.
            frame.setFaceRect(activeInfo[0].getRect());
        }

        // 延迟请求抓拍
        if (config.isReturnActionPic() && currentState != 1
                && pendingFrameCapture.getAndSet(false)) { // 获取并置false，每次动作只保存一张图
            actionFrames.put(currentState, frame);
        }

        //  判断多人脸
        if (config.isCheckMultiFace()) {
            // More than one face stops processing with tip 701. In the flash state, a single-face
            // pass first clears the tip with 0 before it is handled below.
            if (num > 1) {
                view.onSwitchTips(701, currentState);
                return;
            }
            if (currentState == 512 && imageStatus == 1 && num == 1) {
                view.onSwitchTips(0, currentState);
            }
        }

        // 闪光异常单独分发
        if(currentState == 512 && (imageStatus == -20 || imageStatus == -21 || imageStatus == -22)){
            // Flash statuses -22, -21 and -20 map to attacks 731, 732 and 723 and end the
            // callback.
            switch (imageStatus){
                case -22:
                    view.onAttack(731);
                    break;
                case -21:
                    view.onAttack(732);
                    break;
                case -20:
                    view.onAttack(723);
                    break;
            }
            return;
        }

        // Warn code 20002 is reported as attack 700 during an action, but only as tip 9 in states
        // 0 and 1.
        if(warnCode == 20002) {
            if(currentState != 0
                    && currentState != 1){
                view.onAttack(700);
            }else {
                view.onSwitchTips(9, currentState);
            }
            return;
        }

        if (imageStatus > 20000) {
            view.onSwitchTips(imageStatus, currentState);
            return;
        }
        // Status 1 is a pass, and every other negative status is an attack; unlisted codes are
        // reported as 708 and logged. Status 0 and statuses from 2 to 20000 go to
        // dispatchSwitchTips.
        if (imageStatus <= 1 && imageStatus != 0) {
            if (imageStatus == 1) {
                handleActionPassed(imageStatus, warnCode, num, activeInfo, frame);
            } else {
                switch (imageStatus) {
                    case -102:
                        view.onAttack(737);
                        break;
                    case -101:
                        view.onAttack(736);
                        break;
                    case -100:
                        view.onAttack(735);
                        break;
                    case -9:
                        view.onAttack(707);
                        break;
                    case -8:
                        view.onAttack(704);
                        break;
                    case -7:
                        view.onAttack(702);
                        break;
                    default:
                        view.onAttack(708);
                        LoggerUtil.e("CwLivePresenter.onFaceDetect:其他攻击" + imageStatus);
                }
            }
        } else {
            dispatchSwitchTips(imageStatus, warnCode, num, activeInfo, frame);
        }
    }

    @Override
    public void releaseSdk() {

        // Releases native resources and drops the context, config and view. Afterwards
        // onFaceDetect and getFeatureData return early, while calls that use faceSdk directly must
        // not be made.
        if (faceSdk != null) {
            faceSdk.release();
            faceSdk = null;
        }

        if (null != watermarkSdk) {
            watermarkSdk.cwUninit();
            watermarkSdk = null;
        }

        context = null;
        config = null;
        view = null;
    }
}
