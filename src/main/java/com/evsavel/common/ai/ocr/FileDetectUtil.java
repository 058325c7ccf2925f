/*
 * Classifies a document from a camera snapshot. requestFileDetectOcr takes a snapshot with this
 * object as the listener. On success, onSnapshotDone loads the saved file as a bitmap and, for the
 * OCR_FILE type, hands it on to the OCR step. The AI callbacks act only on mFileDetectTaskId and
 * forward start, finish, error and result to one FileDetectEvent, always tagged OCR_FILE.
 * setContext must be called before a request, because the snapshot path is built from the
 * context's cache directory.
 */
package com.evsavel.common.ai.ocr;

import android.content.Context;
import android.graphics.Bitmap;

import com.evsavel.common.ai.common.AiJsonField;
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

/**
 * 文件智能分类
 *
 */

public class FileDetectUtil implements EvsaVelAIOCREvent, EvsaVelAIAICEvent, EvsaVelSnapshotEvent {

    private Context mContext;
    private EvsaVelAIRobot mEvsaVelAiRobot;

    /**
     * The only recognition type this class handles, and the default for ocrType.
     */
    private final static int OCR_FILE = 1;
    /**
     * The id of the OCR task; each AI callback ignores any other task id.
     */
    private String mFileDetectTaskId;
    private Bitmap mFileDetectBitmap;

    private FileDetectEvent mFileDetectEvent;

    /**
     * Chooses the branch in onSnapshotDone.
     */
    private int ocrType = OCR_FILE;

    private static FileDetectUtil fileDetectUtil;

    /**
     * A lazily created singleton; release sets it back to null.
     */
    public static synchronized FileDetectUtil getInstance() {
        if (fileDetectUtil == null) {
            fileDetectUtil = new FileDetectUtil();
        }
        return fileDetectUtil;
    }

    public interface FileDetectEvent {
        void onFileDetectStart(int ocrType);

        void onFileDetectFinish(int ocrType);

        void onFileDetectError(int ocrType, EvsaVelResult result);

        void onFileDetectResult(int ocrType, JSONObject result);
    }

    @Override
    public void onAIError(String taskId, EvsaVelResult evsaVelResult) {
        if (taskId.equals(mFileDetectTaskId)) {
            SDKLogUtils.log("文件识别识别出错");
            if (mFileDetectEvent != null) {
                mFileDetectEvent.onFileDetectError(OCR_FILE, evsaVelResult);
            }
        }
    }

    @Override
    public void onAIFinish(String taskId) {
        if (taskId.equals(mFileDetectTaskId)) {
            SDKLogUtils.log("文件识别识别完成");
            if (mFileDetectEvent != null) {
                mFileDetectEvent.onFileDetectFinish(OCR_FILE);
            }
        }
    }

    @Override
    public void onAIPrepare(String taskId) {
        if (taskId.equals(mFileDetectTaskId)) {
            SDKLogUtils.log("文件识别开始");
            if (mFileDetectEvent != null) {
                mFileDetectEvent.onFileDetectStart(OCR_FILE);
            }
        }
    }

    @Override
    public void onAIResult(String taskId, JSONObject jsonObject) {
        if (taskId.equals(mFileDetectTaskId)) {
            SDKLogUtils.log("文件识别识别结果：" + jsonObject.toString());
            // Any nonzero errno is reported as code 200003 instead of its own value. Only errno 0,
            // or a missing errno, forwards the whole object.
            if (jsonObject.optInt(AiJsonField.ERRNO) != 0) {
                if (mFileDetectEvent != null) {
                    mFileDetectEvent.onFileDetectError(OCR_FILE, new EvsaVelResult(200003));
                }
                return;
            }
            if (mFileDetectEvent != null) {
                mFileDetectEvent.onFileDetectResult(OCR_FILE, jsonObject);
            }
        }
    }

    @Override
    public void onSnapshotDone(EvsaVelResult evsaVelResult, JSONObject jsonObject) {
        // An errCode of 0 means the snapshot was saved. Its path is read from the result JSON and
        // decoded into a bitmap.
        int error = evsaVelResult.errCode;
        if (error == 0) {
            String filePath = jsonObject.optString("filePath");
            Bitmap bitmap = FileUtils.fileToBitmap(filePath);
            // For any ocrType other than OCR_FILE, the decoded bitmap is not used.
            switch (ocrType) {
                case OCR_FILE:
                    mFileDetectBitmap = bitmap;
                    doFileDetectOcr();
                    break;
            }
        } else {
            // On failure the snapshot's own result is passed on with the current ocrType.
            mFileDetectEvent.onFileDetectError(ocrType, evsaVelResult);
        }
    }

    private void doFileDetectOcr() {
    }

    /**
     * Lets a caller supply the bitmap directly instead of taking a snapshot.
     */
    public void setFileDetectBitmap(Bitmap fileDetectBitmap) {
        this.mFileDetectBitmap = fileDetectBitmap;
    }

    public void setEvsaVelAiRobot(EvsaVelAIRobot evsaVelAiRobot) {
        this.mEvsaVelAiRobot = evsaVelAiRobot;
    }

    public void setEvent(FileDetectEvent fileDetectEvent) {
        mFileDetectEvent = fileDetectEvent;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    // 请求文件识别
    public void requestFileDetectOcr() {
        takePicture();
    }

    /**
     * 获取图片
     */
    public void takePicture() {
        // Takes a snapshot of stream "0" for user id -1 and saves it as filePicture under the
        // image folder of the disk cache directory. The result arrives later through
        // onSnapshotDone.
        EvsaVelSnapshotOpt option = new EvsaVelSnapshotOpt();
        option.setUserId(-1);
        option.setStreamIdx("0");
        String photoCachePath = FileUtils.getDiskCacheDir(mContext) + File.separator + "image" + File.separator;
        option.setLocalFilePath(photoCachePath);
        option.setFileName("filePicture");
        EvsaVelSDK.getInstance().takeSnapShot(option, this);
    }

    public void release() {
        // Clears only the shared instance, so the next getInstance builds a new one. This object
        // keeps its listener and robot.
        this.fileDetectUtil = null;
    }
}
