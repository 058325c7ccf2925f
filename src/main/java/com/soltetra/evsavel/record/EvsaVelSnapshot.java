/*
 * Starts a snapshot through the core SDK and passes the completion event on to a caller's
 * callback. takeSnapShot stores the callback and picks a dwParam by save mode. It adds an optional
 * JSON of stream index and file name, then calls StreamRecordCtrlEx. OnEvsaVelSnapshotEvent later
 * wraps the error code and file name in a result and hands them to the stored callback. Only one
 * callback is held, so each call replaces the previous one.
 */
package com.soltetra.evsavel.record;

import android.text.TextUtils;

import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.main.EvsaVelJournal;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.util.EvsaVelErrorMsg;
import com.soltetra.evsavel.util.json.JSONException;
import com.soltetra.evsavel.util.json.JSONObject;

public class EvsaVelSnapshot {
    private EvsaVelCoreSDK evsaVelCoreSDK;
    private EvsaVelSnapshotEvent snapshotEvent;

    public EvsaVelSnapshot() {
    }

    /**
     * Builds a result from errorCode and its message and puts the file name under "filePath". It
     * calls the callback stored by the latest takeSnapShot, and only logs if none is stored.
     */
    public void OnEvsaVelSnapshotEvent(int dwUserId, int errorCode, String lpFileName, int dwFlags, int dwParam, String lpUserStr) {
        EvsaVelResult evsaVelResult = new EvsaVelResult(errorCode, EvsaVelErrorMsg.getErrorMsg(errorCode));
        JSONObject obj = new JSONObject();
        try {
            obj.put("filePath", lpFileName);
            EvsaVelSnapshotEvent event = snapshotEvent;
            if (event != null) {
                event.onSnapshotDone(evsaVelResult, obj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        EvsaVelJournal.info("onSnapshotDone" + "result:" + evsaVelResult.toString() + "JSONObject:" + obj.toString());
    }

    /**
     * 截屏
     *
     * @param evsaVelSnapshotOpt    截屏实体类
     * @param onSnapshotDoneIResult 需要及时处理的回调
     * @return int 0 表示截屏成功或已经开始，非0表示出错
     */
    public int takeSnapShot(EvsaVelSnapshotOpt evsaVelSnapshotOpt, EvsaVelSnapshotEvent onSnapshotDoneIResult) {
        // The callback is stored before the null check, so even a rejected call replaces the
        // previous callback.
        snapshotEvent = onSnapshotDoneIResult;
        if (evsaVelSnapshotOpt == null) {
            EvsaVelJournal.error("snapshotEntity = " + evsaVelSnapshotOpt);    //参数错误
            return -2;
        }
        int dwParam = 0;
        // Any mode other than "2", including null, takes the local branch.
        if ("2".equals(evsaVelSnapshotOpt.getMode())) {
            // 保存到服务器
            dwParam = 44036;
        } else {
            // 保存到本地
            dwParam = 9216;
            // In local mode the directory is passed to the core before the capture is requested.
            EvsaVelCoreSDK.SetSDKOptionString(13, evsaVelSnapshotOpt.getLocalFilePath());
        }
        evsaVelCoreSDK = EvsaVelCoreSDK.getInstance(null);
        JSONObject snapshotParam = null;
        String streamIdx = evsaVelSnapshotOpt.getStreamIdx();
        if (!TextUtils.isEmpty(streamIdx)) {
            snapshotParam = new JSONObject();
            snapshotParam.put("streamindex", streamIdx);
        }
        String fileName = evsaVelSnapshotOpt.getFileName();
        if (!TextUtils.isEmpty(fileName)) {
            if (snapshotParam == null) {
                snapshotParam = new JSONObject();
            }
            snapshotParam.put("filename", fileName);
        }
        // Sent as an empty string when neither a stream index nor a file name is set.
        String snapshotParamString = snapshotParam != null ? snapshotParam.toString() : "";
        // The core's return code is passed back unchanged.
        int result = evsaVelCoreSDK.StreamRecordCtrlEx(evsaVelSnapshotOpt.getUserId(), 1, dwParam, 1, snapshotParamString);
        EvsaVelJournal.info("===截屏：" + result + "===");
        // A result of 0 means the capture has started or finished; the file path arrives later
        // through OnEvsaVelSnapshotEvent.
        return result;
    }

}
