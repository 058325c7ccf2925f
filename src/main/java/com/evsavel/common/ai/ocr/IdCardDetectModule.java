/*
 * Captures a frame from the video stream into a cache file and decodes it as a bitmap. It then
 * sends the bitmap to the AI robot for OCR of the front or back of an ID card and relays progress
 * to one IdCardDetectEvent listener. A request method records the side in ocrType and calls
 * takePicture. The SDK then calls onSnapshotDone, which loads the picture, submits it and keeps
 * the task id that doOcrImage returns. Robot callbacks are matched against the stored front and
 * back ids and become listener calls. setContext and setEvsaVelAiRobot must be called first, since
 * takePicture reads mContext and submission calls the robot.
 */
package com.evsavel.common.ai.ocr;

import android.content.Context;
import android.graphics.Bitmap;

import com.evsavel.common.util.FileUtils;
import com.evsavel.common.util.SDKLogUtils;
import com.soltetra.evsavel.ai.EvsaVelAIAICEvent;
import com.soltetra.evsavel.ai.EvsaVelAIOCREvent;
import com.soltetra.evsavel.ai.EvsaVelAIRobot;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.record.EvsaVelSnapshotEvent;
import com.soltetra.evsavel.record.EvsaVelSnapshotOpt;
import com.soltetra.evsavel.util.json.JSONObject;

import java.io.File;

public class IdCardDetectModule implements EvsaVelAIOCREvent, EvsaVelAIAICEvent, EvsaVelSnapshotEvent {
    /**
     * Side codes kept in ocrType; robot callbacks report one of these two, while a failed snapshot
     * reports whatever ocrType holds.
     */
    public static final int ID_CARD_FRONT = 1;
    public static final int ID_CARD_BACK = 2;
    /**
     * Created lazily by getInstance; once release clears it, the next getInstance builds a new
     * object with no robot, context or listener set.
     */
    private static IdCardDetectModule mIdCardDetectModule;
    private EvsaVelAIRobot mEvsaVelAiRobot;
    private IdCardDetectEvent mOcrEvent;
    private Bitmap mIdCardFrontBitmap;
    private Bitmap mIdCardBackBitmap;
    /**
     * Only the latest task per side is kept; a new submission replaces the id, so callbacks still
     * arriving for an older task match nothing and are dropped.
     */
    private String mIdCardFrontTaskId;
    private String mIdCardBackTaskId;

    /**
     * One flag shared by both sides and cleared on each submission, so after the first reported
     * error no further error reaches the listener, from either side, until a new picture is
     * submitted.
     */
    private boolean isError = false;
    private Context mContext;
    /**
     * Set by the request methods and read when the snapshot finishes; a second request before the
     * first snapshot returns changes which side that picture is treated as. Starts at 0, which
     * matches neither side.
     */
    private int ocrType;

    public interface IdCardDetectEvent {
        void onOcrStart(int ocrType);

        void onOcrFinish(int ocrType);

        void onOcrError(int ocrType, EvsaVelResult error);

        void onOcrResult(int ocrType, JSONObject result);
    }

    /**
     * A null bitmap submits nothing, so the listener hears nothing more for this request.
     */
    private void doIdCardBackDetect() {
        if (mIdCardBackBitmap == null) {
            return;
        }
        isError = false;
        mIdCardBackTaskId = mEvsaVelAiRobot.doOcrImage(mIdCardBackBitmap, 3, this);
    }

    private void doIdCardFrontDetect() {
        if (mIdCardFrontBitmap == null) {
            return;
        }
        isError = false;
        mIdCardFrontTaskId = mEvsaVelAiRobot.doOcrImage(mIdCardFrontBitmap, 2, this);
    }

    public static synchronized IdCardDetectModule getInstance() {
        if (mIdCardDetectModule == null) {
            mIdCardDetectModule = new IdCardDetectModule();
        }
        return mIdCardDetectModule;
    }

    @Override
    public void onAIError(String taskId, EvsaVelResult error) {
        // The listener gets a fixed EvsaVelResult(200003), not the error passed in, and only while
        // isError is still false.
        if (taskId.equals(mIdCardFrontTaskId)) {
            SDKLogUtils.log("身份证人脸面识别出错");
            if (!isError) {
                isError = true;
                if (mOcrEvent != null) {
                    mOcrEvent.onOcrError(ID_CARD_FRONT, new EvsaVelResult(200003));
                }
            }
        } if (taskId.equals(mIdCardBackTaskId)) {
            SDKLogUtils.log("身份证国徽面识别出错");
            if (!isError) {
                isError = true;
                if (mOcrEvent != null) {
                    mOcrEvent.onOcrError(ID_CARD_BACK, new EvsaVelResult(200003));
                }
            }
        }
    }

    @Override
    public void onAIFinish(String taskId) {
        if (taskId.equals(mIdCardFrontTaskId)) {
            SDKLogUtils.log("身份证人脸面识别完成");
            if (mOcrEvent != null) {
                mOcrEvent.onOcrFinish(ID_CARD_FRONT);
            }
        }
        if (taskId.equals(mIdCardBackTaskId)) {
            SDKLogUtils.log("身份证国徽面识别完成");
            if (mOcrEvent != null) {
                mOcrEvent.onOcrFinish(ID_CARD_BACK);
            }
        }
    }

    @Override
    public void onAIPrepare(String taskId) {
        if (taskId.equals(mIdCardFrontTaskId)) {
            SDKLogUtils.log("身份证人脸面识别开始");
            if (mOcrEvent != null) {
                mOcrEvent.onOcrStart(ID_CARD_FRONT);
            }
        }
        if (taskId.equals(mIdCardBackTaskId)) {
            SDKLogUtils.log("身份证国徽面识别开始");
            if (mOcrEvent != null) {
                mOcrEvent.onOcrStart(ID_CARD_BACK);
            }
        }
    }

    @Override
    public void onAIResult(String taskId, JSONObject result) {
        if (taskId.equals(mIdCardFrontTaskId)) {
            SDKLogUtils.log("身份证人脸面识别结果：" + result.toString());
            // Any nonzero errno counts as a failure, is reported once through isError, and the
            // JSON is not forwarded; with errno 0 the whole object goes to onOcrResult.
            int errno = result.optInt("errno");
            if (errno != 0) {
                if (!isError) {
                    isError = true;
                    if (mOcrEvent != null) {
                        mOcrEvent.onOcrError(ID_CARD_FRONT, new EvsaVelResult(200003));
                    }
                }
                return;
            }
            if (mOcrEvent != null) {
                mOcrEvent.onOcrResult(ID_CARD_FRONT, result);
            }
        }
        if (taskId.equals(mIdCardBackTaskId)) {
            SDKLogUtils.log("身份证国徽面识别结果：" + result.toString());
            int errno = result.optInt("errno");
            if (errno != 0) {
                if (!isError) {
                    isError = true;
                    if (mOcrEvent != null) {
                        mOcrEvent.onOcrError(ID_CARD_BACK, new EvsaVelResult(200003));
                    }
                }
                return;
            }
            if (mOcrEvent != null) {
                mOcrEvent.onOcrResult(ID_CARD_BACK, result);
            }
        }
    }

    @Override
    public void onSnapshotDone(EvsaVelResult result, JSONObject jsonObject) {
        // On errCode 0 the picture is read back from the JSON's filePath and routed by ocrType;
        // with ocrType still 0 the bitmap is loaded but neither side is submitted. Any other
        // errCode reaches the listener unchanged.
        if (result.errCode == 0) {
            Bitmap mGuideRequestPictureBitmap = FileUtils.fileToBitmap(jsonObject.optString("filePath"));
            if (ocrType == ID_CARD_FRONT) {
                mIdCardFrontBitmap = mGuideRequestPictureBitmap;
                doIdCardFrontDetect();
            } else if (ocrType == ID_CARD_BACK) {
                mIdCardBackBitmap = mGuideRequestPictureBitmap;
                doIdCardBackDetect();
            }
        } else {
            if (mOcrEvent != null) {
                mOcrEvent.onOcrError(ocrType, result);
            }
        }
    }

    public void release() {
        mIdCardDetectModule = null;
    }

    public void requestIdCardBackDetect() {
        ocrType = ID_CARD_BACK;
        takePicture();
    }

    public void requestIdCardFrontDetect() {
        ocrType = ID_CARD_FRONT;
        takePicture();
    }

    public void setEvsaVelAiRobot(EvsaVelAIRobot mEvsaVelAiRobot) {
        this.mEvsaVelAiRobot = mEvsaVelAiRobot;
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    public void setEvent(IdCardDetectEvent ocrEvent) {
        this.mOcrEvent = ocrEvent;
    }

    /**
     * Stores the bitmap without submitting it; the next front snapshot replaces it.
     */
    public void setIdCardFrontBitmap(Bitmap mBmOcr) {
        this.mIdCardFrontBitmap = mBmOcr;
    }

    /**
     * Every call uses the same "image" cache subdirectory and file name, from user -1 and stream
     * "0", and the outcome arrives in onSnapshotDone. Called directly, it reuses whatever side
     * ocrType last held.
     */
    public void takePicture() {
        EvsaVelSnapshotOpt snapshotOpt = new EvsaVelSnapshotOpt();
        snapshotOpt.setUserId(-1);
        snapshotOpt.setStreamIdx("0");
        snapshotOpt.setLocalFilePath(FileUtils.getDiskCacheDir(mContext) + File.separator + "image" + File.separator);
        snapshotOpt.setFileName("ocrPicture");
        EvsaVelSDK.getInstance().takeSnapShot(snapshotOpt, this);
    }
}
