/*
 * Downloads the media file of one Speech through EvsaVelDownload into saveDir and keeps the local
 * path once it finishes. A result can come straight from the JSON string that start() returns, or
 * later through the onError and onFinish callbacks. In both cases it goes to exactly one listener,
 * chosen in this order: the restart listener, then the retry listener, then the listener passed to
 * downloadFile. The restart and retry listeners are dropped after one report. MediaShowHelper
 * reads the path and getMediaType from this class to set up playback, so downloadFile must run
 * before reStart, retryDownload or playback.
 */
package com.evsavel.common.speech;

import android.content.Context;

import com.evsavel.common.util.Base64ToFileUtils;
import com.evsavel.common.util.FileUtils;
import com.evsavel.common.util.StringUtil;
import com.evsavel.common.util.ValueCheckUtil;
import com.soltetra.evsavel.ai.EvsaVelAIRobot;
import com.soltetra.evsavel.pptcontrol.EvsaVelDownload;
import com.soltetra.evsavel.pptcontrol.DowloadBean;
import com.soltetra.evsavel.util.EvsaVelErrorMsg;
import com.soltetra.evsavel.util.json.JSONObject;

/**
 * 媒体文件下载
 */
public class MediaDownloadHelper implements DownloadControlEvent, EvsaVelDownload.EvsaVelDownloadEvent {


    /**
     * Key read from the JSON string that EvsaVelDownload.start() returns. A nonzero value there is
     * reported as a failure at once.
     */
    public static final String ERRORCODE = "errorcode";
    private EvsaVelDownload evsaVelDownload;

    private Speech mSpeech;
    private String mFilePath;
    private SpeechDownloadEvent mSpeechDownloadEvent;
    private RetryDownloadEvent mRetryDownloadEvent;
    private ReStartDownloadEvent mReStartDownloadEvent;
    private EvsaVelAIRobot mEvsaVelAIRobot;
    //上下文对象
    private Context mContext;
    //下载的文件ID
    private String mFileId;
    //文件存储地址
    public static String saveDir = Base64ToFileUtils.getSDCardRoot() + "/EvsaVel/Media/";

    public MediaDownloadHelper(Context context) {
        mContext = context;
        saveDir = FileUtils.getDiskCacheDir(mContext) + "/EvsaVel/Media/";

    }

    /**
     * 下载文件
     */
    private void download() {
        // mSpeech is set only by downloadFile, so reStart and retryDownload reuse the Speech from
        // the last downloadFile call.
        mFileId = mSpeech.getFileId();
        String fileUrl = mSpeech.getFileUrl();
        String fileMd5 = mSpeech.getFileMd5();
        String fileType = mSpeech.getFileType();
        // Speech types 4, 3 and 9 become file types "1", "2" and "3", and the value is written
        // back into the Speech so getMediaType sees it later. Any other type keeps the Speech's
        // own file type.
        if (mSpeech.getType() == 4) {
            fileType = "1";
            mSpeech.setFileType(fileType);
        } else if (mSpeech.getType() == 3) {
            fileType = "2";
            mSpeech.setFileType(fileType);
        } else if (mSpeech.getType() == 9) {
            fileType = "3";
            mSpeech.setFileType(fileType);
        }
        DowloadBean dowloadBean = new DowloadBean(mFileId, fileUrl, fileMd5, fileType, saveDir);
        evsaVelDownload = new EvsaVelDownload(dowloadBean, this);
        // If the returned string is null or empty, nothing is reported here and the result arrives
        // only through the callbacks. A string that fails to parse is reported as code 14.
        String downLoadReturnStR = evsaVelDownload.start();
        if (!StringUtil.isNullOrEmpty(downLoadReturnStR)) {
            try {
                JSONObject speechReturn = new JSONObject(downLoadReturnStR);
                int errCode = speechReturn.optInt(ERRORCODE);
                if (errCode != 0) {
                    onDownloadError(errCode);
                }
            } catch (Exception e) {
                onDownloadError(14);
            }
        }
    }

    /**
     * 错误信息上报
     */
    private void onDownloadError(int errorCode) {
        // The branches are exclusive: while a restart is pending, a failure goes only to the
        // restart listener, even if a retry listener is also set.
        if (mReStartDownloadEvent != null) {
            mReStartDownloadEvent.onReStartFail(errorCode, EvsaVelErrorMsg.getErrorMsg(errorCode));
            mReStartDownloadEvent = null;
        } else if (mRetryDownloadEvent != null) {
            mRetryDownloadEvent.onRetryDownloadFail(errorCode, EvsaVelErrorMsg.getErrorMsg(errorCode));
            mRetryDownloadEvent = null;
        } else if (mSpeechDownloadEvent != null) {
            mSpeechDownloadEvent.onDownloadFail(errorCode, EvsaVelErrorMsg.getErrorMsg(errorCode));
        }
    }

    /**
     * 下载成功
     */
    private void onDownloadSuccess() {
        if (mReStartDownloadEvent != null) {
            mReStartDownloadEvent.onReStartSuccess();
            mReStartDownloadEvent = null;
        } else if (mRetryDownloadEvent != null) {
            mRetryDownloadEvent.onRetryDownloadSuccess();
            mRetryDownloadEvent = null;
        } else if (mSpeechDownloadEvent != null) {
            // Reports progress as complete in one step, because onProgress ignores intermediate
            // progress.
            mSpeechDownloadEvent.onDownload(0, 100);
            mSpeechDownloadEvent.onDownloadOver();
        }
    }

    @Override
    public void downloadFile(Speech speech, SpeechDownloadEvent event) {
        mSpeech = speech;
        mSpeechDownloadEvent = event;
        download();
    }

    @Override
    public int getDownLoadPosition() {
        // Always 0, because progress from EvsaVelDownload is not recorded.
        return 0;
    }

    /**
     * 获取播放类型
     */
    public int getMediaType() {
        // With no Speech yet, media type 1 is returned.
        if (mSpeech == null) {
            return 1;
        }
        int fileType = ValueCheckUtil.string2int(mSpeech.getFileType(), 2);
        // Inverts the file type for the player. For example, speech type 4 is stored as file type
        // "1", which becomes media type 3. File type 2 stays 2, and values outside 1 to 3 are
        // returned unchanged.
        switch (fileType) {
            case 1: {
                fileType = 3;
            }
            break;
            case 2: {
                fileType = 2;
            }
            break;
            case 3: {
                fileType = 1;
            }
            break;
        }
        return fileType;
    }

    /**
     * 获取录音文件地址
     */
    public String getSpeechFilePath() {
        return mFilePath;
    }

    @Override
    public boolean isDownLoadOver() {
        // Turns true on the first successful onFinish and depends only on mFilePath being set.
        return mFilePath != null;
    }

    @Override
    public boolean isSplitsSpeech() {
        return false;
    }

    @Override
    public void onProgress(int progress) {
    }

    @Override
    public void onError(int errorCode) {
        onDownloadError(errorCode);
    }

    @Override
    public void onFinish(String result) {
        // A non-empty result is read as JSON and its "filepath" becomes the local file path. An
        // empty result is reported as code 9.
        if (!StringUtil.isNullOrEmpty(result)) {
            JSONObject speechReturn = new JSONObject(result);
            mFilePath = speechReturn.optString("filepath");
            onDownloadSuccess();
        } else {
            onDownloadError(9);
        }
    }

    @Override
    public void reStart(ReStartDownloadEvent event) {
        mReStartDownloadEvent = event;
        boolean isDeleteSuccess = true;
        // Before downloading again, the previous file is deleted. The download starts only if
        // there was no file or the delete succeeded.
        if (mFilePath != null) {
            isDeleteSuccess = FileUtils.deleteFile(mFilePath);
        }
        if (isDeleteSuccess) {
            download();
        }
    }

    /**
     * 释放工具类
     */
    @Override
    public void release() {
        if (evsaVelDownload != null) {
            // The download is cancelled by the ID of the current file. Clearing the reference
            // makes a second release do nothing.
            if (mFileId != null) {
                evsaVelDownload.cancel(mFileId);
            }
            evsaVelDownload = null;
        }
    }

    /**
     * 重新开始下载
     *
     * @param retryDownloadEvent 如果失败，在此参数中直接返回异常
     */
    @Override
    public void retryDownload(int errorCode, RetryDownloadEvent retryDownloadEvent) {
        mRetryDownloadEvent = retryDownloadEvent;
        boolean isDeleteSuccess = true;
        // Works like reStart but reports through the retry listener; the errorCode argument is not
        // read.
        if (mFilePath != null) {
            isDeleteSuccess = FileUtils.deleteFile(mFilePath);
        }
        if (isDeleteSuccess) {
            download();
        }
    }

    /**
     * 设置机器人对象
     *
     * @param robot 机器人对象
     */
    @Override
    public void setEvsaVelAIRobot(EvsaVelAIRobot robot) {
        mEvsaVelAIRobot = robot;
    }
}
