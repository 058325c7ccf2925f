/*
 * Drives one recording session on the EvsaVel SDK and turns its callbacks into RecordEvent status
 * codes. startRecord builds the record options from a BRRecordModel given earlier through
 * setConfig, starts the recording and marks the module as recording. completeRecord, cancelRecord
 * and segmentCompleteRecord set flags that onRecordDone reads to choose between CANCEL,
 * SEGMENT_COMPLETE, COMPLETE or no report. In stream mode a RecordHandler runs checkRecordStatus
 * on a timer, matching status notifies against checks to detect a stalled recording; release drops
 * those pending checks.
 */
package com.evsavel.common.record;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Pair;
import android.util.TypedValue;

import com.evsavel.aiselfrecordsdk.R;
import com.evsavel.aiselfrecordsdk.util.business.StringUtil;
import com.evsavel.common.util.FileUtils;
import com.evsavel.common.util.LogUtils;
import com.evsavel.common.util.SDKLogUtils;
import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.record.EvsaVelRecordEvent;
import com.soltetra.evsavel.record.EvsaVelRecordLayoutOpt;
import com.soltetra.evsavel.record.EvsaVelRecordNotifyEvent;
import com.soltetra.evsavel.record.EvsaVelRecordOpt;
import com.soltetra.evsavel.record.EvsaVelRecordStreamOpt;
import com.soltetra.evsavel.util.json.JSONObject;
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@NBSInstrumented
public class BRRecordModule implements EvsaVelRecordEvent, EvsaVelRecordNotifyEvent {

    /**
     * Key read from each successful onRecordDone JSON to collect segment file paths.
     */
    public static final String FILE_PATH = "filePath";

    public static final String MD5 = "filemd5";

    public static final String RECORD_FILE_NAME = "recordFileName";

    public static final String RECORD_TAG_DATA = "recordTagData";

    /**
     * Status codes passed to RecordEvent.onRecordStatus; INIT comes from startRecord, RECORDING
     * from the watchdog, the rest from SDK callbacks.
     */
    public static final int RECORD_LINK_INIT = 0;

    public static final int RECORD_LINK_START = 1;

    public static final int RECORD_LINK_RECORDING = 2;

    public static final int RECORD_LINK_COMPLETE = 3;

    public static final int RECORD_LINK_CANCEL = 4;

    public static final int RECORD_LINK_FAIL = 5;

    public static final int RECORD_LINK_SEGMENT_COMPLETE = 7;

    public static final int RECORD_LINK_SEGMENT_START = 8;

    public static final String LP_USER_STR = "lpUserStr";

    /**
     * Set by startRecord and cleared only when a successful done callback reports CANCEL or
     * COMPLETE; it gates the stop calls and onRecordDone.
     */
    private boolean mIsRecording;

    /**
     * True unless completeRecord or segmentCompleteRecord ran last, so a successful onRecordDone
     * otherwise reports CANCEL.
     */
    private boolean mIsUnusualRecord = true;

    private boolean mIsCompleteRecord;

    /**
     * Set only by segmentStartRecord and never cleared in this class, so every later onRecordStart
     * also sends SEGMENT_START.
     */
    private boolean mIsSegmentRecord = false;

    private boolean mIsSegmentRecordOver = false;

    /**
     * Always false, so onRecordDone reaches COMPLETE only after completeRecord.
     */
    private final boolean isAllowCompleteRecord = false;

    private BRRecordModel config;

    private boolean isLocal = true;

    private RecordEvent event;

    private RecordHandler handler = new RecordHandler(this);

    /**
     * Stream mode only: one entry per successful status notify in arrival order, recreated by each
     * stream-mode startRecord.
     */
    private List<Pair<Boolean, Long>> recordNotifyTimeList;

    /**
     * One entry per watchdog check, either the matching notify or a false miss.
     */
    private List<Pair<Boolean, Long>> checkNotifyTimeList;

    private int checkRecordNotifyCount;

    private final int CHECK_RECORD_STATUS = 5;

    /**
     * Last notify result; the watchdog overwrites its code, and on the second miss its message,
     * before reporting.
     */
    private EvsaVelResult recordStatusEvsaVelResult = new EvsaVelResult(0);

    public String segmentRecordTaskId, segmentFileName;

    private ArrayList<String> mRecordPaths = new ArrayList<>();


    /**
     * Does not check mIsRecording, so it can be called before or during a recording.
     */
    public void segmentStartRecord() {
        SDKLogUtils.log("segmentStartRecord", "mIsRecording:" + mIsRecording);
        mIsSegmentRecord = true;
        // The name is "AP", the formatted current time and a random number below 90000000; the
        // name and the returned task id are kept for completeSegmentRecord.
        segmentFileName = "AP" + StringUtil.getCurrentFormatTime() + new Random().nextInt(90000000);
        segmentRecordTaskId = EvsaVelSDK.getInstance().startSegmentRecord(segmentFileName);
    }

    public void cancelRecord() {
        SDKLogUtils.log("cancelRecord", "mIsRecording:" + mIsRecording);
        if (mIsRecording) {
            // Stops the SDK recording but leaves mIsUnusualRecord true, so onRecordDone reports
            // CANCEL instead of COMPLETE.
            mIsUnusualRecord = true;
            EvsaVelSDK.getInstance().completeRecord();
        }
    }

    public void completeRecord() {
        SDKLogUtils.log("completeRecord", "mIsRecording:" + mIsRecording);
        if (mIsRecording) {
            mIsUnusualRecord = false;
            mIsCompleteRecord = true;
            EvsaVelSDK.getInstance().completeRecord();
        }
    }

    /**
     * Drops pending watchdog checks only; a running recording is not stopped.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setConfig(BRRecordModel config) {
        this.config = config;
    }

    public void setEvent(RecordEvent event) {
        this.event = event;
    }

    @SuppressLint("ResourceType")
    public void startRecord() {
        // A second call while recording is ignored; mIsRecording clears only in onRecordDone.
        if (mIsRecording) {
            return;
        }
        EvsaVelSDK evsaVelSDK = EvsaVelSDK.getInstance();
        if (evsaVelSDK == null) {
            return;
        }
        ArrayList<EvsaVelRecordStreamOpt> streamList = new ArrayList<>();
        EvsaVelRecordOpt recordopt = new EvsaVelRecordOpt();

        int videoBitRate = 400000;
        int audioBitRate = 32000;
        // Bit rates are pushed as global core options before the record options are built.
        EvsaVelCoreSDK.SetSDKOptionInt(10, videoBitRate);
        EvsaVelCoreSDK.SetSDKOptionInt(11, audioBitRate);
        recordopt.setFileType(EvsaVelRecordOpt.EvsaVelRecordFileType.BRAC_RECORD_FILE_TYPE_MP4);
        recordopt.setRecordClipMode(EvsaVelRecordOpt.EvsaVelRecordClipMode.BRAC_RECORD_CLIPMODE_DYNAMIC);
        recordopt.setFileName(config.getRecordFileName());
        recordopt.setContent(EvsaVelRecordOpt.EvsaVelRecordContent.BRAC_RECORD_DEFAULT_CONTENT);
        recordopt.setUserID(-1);

        // 设置本地视频录制参数
        EvsaVelRecordLayoutOpt recordlayoutopt = new EvsaVelRecordLayoutOpt();
        // Layout 2 gives two streams (stream 0 in slot 0, stream 5 in slot 1); layout 0 leaves the
        // list empty.
        if (config.getRecordLayout() >= 1) {
            EvsaVelRecordStreamOpt streamOpt = new EvsaVelRecordStreamOpt();
            streamOpt.setUserID(-1);
            streamOpt.setStreamindex(0);
            streamOpt.setRecordindex(0);
            streamList.add(streamOpt);
        }
        if (config.getRecordLayout() >= 2) {
            EvsaVelRecordStreamOpt streamOpt = new EvsaVelRecordStreamOpt();
            streamOpt.setUserID(-1);
            streamOpt.setStreamindex(5);
            streamOpt.setRecordindex(1);
            streamList.add(streamOpt);
        }
        recordlayoutopt.setRecordlayout(config.getRecordLayout());
        if (config.getRecordLayoutStyle() != -1) {
            recordlayoutopt.setLayoutstyle(config.getRecordLayoutStyle());
        }
        recordlayoutopt.setStreamlist(streamList);
        recordopt.setEvsaVelRecordLayoutOPt(recordlayoutopt);

        // 录制视频加logo
        int imageShowType = config.getLogoImageShowType();
        if (imageShowType == 0 || imageShowType == 2) {
            if (!com.evsavel.common.util.StringUtil.isNullOrEmpty(config.getLogoPath())) {
                recordopt.setImagepath(config.getLogoPath());
                recordopt.setPicAlpha(100);
                BitmapFactory.Options opts = new BitmapFactory.Options();
                TypedValue value = new TypedValue();
                // The overlay size comes from the bundled logo resource, not from logoPath,
                // decoded at the resource's own density without scaling.
                config.getContext().getResources().getValue(R.mipmap.aiselfrecord_ic_logo, value, true);
                opts.inTargetDensity = value.density;
                opts.inScaled = false;
                Bitmap bm = NBSBitmapFactoryInstrumentation.decodeResource(config.getContext().getResources(), R.mipmap.aiselfrecord_ic_logo, opts);
                LogUtils.e("width", bm.getWidth() / 2 + "");
                // Half the decoded size, so a 120x60 bitmap becomes a 60x30 overlay.
                recordopt.setOverlayimgheight(bm.getHeight() / 2);
                recordopt.setOverlayimgwidth(bm.getWidth() / 2);
                recordopt.setPicPosx(5);
                recordopt.setPicPosy(4);
            }
        }

        // 在录制视频时加时间戳
        int textShowType = config.getTextShowType();
        if (textShowType == 0 || textShowType == 2) {
            recordopt.setFontcolor("0xffffff");
            recordopt.setText("[timestamp]");
            recordopt.setTextPosx(config.getRecordLayout() == 1 ? 60 : 26);
            recordopt.setTextPosy(4);
            recordopt.setUseserverTime(0);

            // Font size is 12 when core option 38 reads 320, otherwise 23.
            if (EvsaVelCoreSDK.GetSDKOptionInt(38) == 320) {
                recordopt.setFontsize(12);
            } else {
                recordopt.setFontsize(23);
            }
            recordopt.setFontfile(config.getFrontPath());
        }
        // Kept so isLocal() reports the mode of the last started recording.
        isLocal = config.isLocal();
        if (config.isLocal()) {
            recordopt.setLocalFilePath(FileUtils.getDiskCacheDir(config.getContext()) + BRRecordModel.VIDEO_FILE_PATH);
            recordopt.setMode(EvsaVelRecordOpt.EvsaVelRecordMode.BRAC_RECORD_LOCAL_MODE);
        } else {
            recordopt.setMode(EvsaVelRecordOpt.EvsaVelRecordMode.BRAC_RECORD_STREAM_MODE);
            recordopt.setStatusnotify(config.getRecordNotifyTime());
        }
        recordopt.setTagFilename(config.getRecordFileName());
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("tradeNo", config.getTradeNo());
        recordopt.setStrJson(jsonObject.toString());
        recordopt.setTagFlag(config.isTagFlag());
        int result;
        if (config.isLocal()) {
            result = evsaVelSDK.startRecord(recordopt, this);
        } else {
            // Watchdog state is reset before the stream start, so notifies from this run land in
            // fresh lists.
            recordNotifyTimeList = new ArrayList<>();
            checkNotifyTimeList = new ArrayList<>();
            checkRecordNotifyCount = 0;
            result = evsaVelSDK.startRecord(recordopt, this, this);
            if (handler != null) {
                // For example a 10 s interval schedules the first check 12000 ms later.
                long delayTimeMillis = (config.getRecordNotifyTime() + 2) * 1000L;
                handler.sendEmptyMessageDelayed(CHECK_RECORD_STATUS, delayTimeMillis);
            }
        }
        JSONObject json = new JSONObject();
        json.put(RECORD_FILE_NAME, config.getRecordFileName());
        if (event != null) {
            // INIT carries the SDK start result; the module is then marked recording whatever that
            // result was.
            event.onRecordStatus(RECORD_LINK_INIT, json, new EvsaVelResult(result));
        }
        mIsRecording = true;
        mIsUnusualRecord = true;
    }

    /**
     * Ends the current segment: with isSegmentRecordOver false, the finished file path is
     * collected and SEGMENT_COMPLETE is sent; with true, onRecordDone reports nothing and
     * mIsRecording stays set.
     */
    public void segmentCompleteRecord(boolean isSegmentRecordOver) {
        SDKLogUtils.log("segmentCompleteRecord", "mIsRecording:" + mIsRecording);
        if (mIsRecording) {
            mIsUnusualRecord = false;
            mIsCompleteRecord = false;
            mIsSegmentRecordOver = isSegmentRecordOver;
            EvsaVelSDK.getInstance().completeSegmentRecord(segmentRecordTaskId, segmentFileName);
        }
    }

    @Override
    public void onRecordDone(EvsaVelResult result, JSONObject jsonObject) {
        if (!mIsRecording) {
            return;
        }
        // Code 723 gets a fixed message before it is reported.
        if (result.errCode == 723) {
            result.errMsg = "录像失败与服务器失去连接";
        }
        // Failures report FAIL but leave mIsRecording true, so later callbacks are still handled.
        if (result.errCode != 0) {
            if (event != null) {
                event.onRecordStatus(RECORD_LINK_FAIL, jsonObject, result);
            }
        } else {
            if (mIsUnusualRecord) {
                mIsRecording = false;
                if (event != null) {
                    event.onRecordStatus(RECORD_LINK_CANCEL, jsonObject, result);
                }
                return;
            }
            if (mIsSegmentRecord && !mIsSegmentRecordOver) {
                if (mRecordPaths != null) {
                    mRecordPaths.add(jsonObject.optString(FILE_PATH));
                }
                SDKLogUtils.log("onRecordDone", "addRecordPaths " + jsonObject.optString(FILE_PATH));
                if (event != null) {
                    event.onRecordStatus(RECORD_LINK_SEGMENT_COMPLETE, jsonObject, result);
                }
            }

            // After a segment completion mIsCompleteRecord is false, so this returns with
            // recording still set for the next segment.
            if (!isAllowCompleteRecord && !mIsCompleteRecord) {
                return;
            }

            mIsRecording = false;
            if (event != null) {
                event.onRecordStatus(RECORD_LINK_COMPLETE, jsonObject, result);
            }
        }
    }

    @Override
    public void onRecordPrepare(EvsaVelResult result, JSONObject jsonObject) {

    }

    @Override
    public void onRecordStart(EvsaVelResult result, JSONObject jsonObject) {
        SDKLogUtils.log("onRecordStart", jsonObject.toString());
        if (mIsSegmentRecord) {
            if (event != null) {
                event.onRecordStatus(RECORD_LINK_SEGMENT_START, jsonObject, result);
            }
        }
        // In segment mode each start is reported twice: SEGMENT_START, then START.
        if (event != null) {
            event.onRecordStatus(RECORD_LINK_START, jsonObject, result);
        }
    }

    @Override
    public void onRecordStatusDone(EvsaVelResult result, JSONObject jsonObject) {
        if (result.errCode == 0) {
            // Only successful notifies are counted, but every result replaces
            // recordStatusEvsaVelResult.
            recordNotifyTimeList.add(new Pair<>(true, System.currentTimeMillis()));
        }
        recordStatusEvsaVelResult = result;
    }


    /**
     * Holds the module weakly so a pending delayed check does not keep it alive; the no-argument
     * Handler constructor binds it to the Looper of the thread that creates the module.
     */
    public static class RecordHandler extends Handler {

        private final WeakReference<BRRecordModule> weakReferenceInstance;

        public RecordHandler(BRRecordModule instance) {
            weakReferenceInstance = new WeakReference<>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BRRecordModule instance = weakReferenceInstance.get();
            if (instance != null && msg.what == instance.CHECK_RECORD_STATUS) {
                instance.checkRecordStatus();
            }
        }
    }

    /**
     * Each run consumes one notify slot by index: if the notify at position checkRecordNotifyCount
     * has arrived it counts as a hit, otherwise a miss is recorded. Misses add up over the whole
     * recording, not just in a row. Trace with a 10 s interval: one notify arrives, the check at
     * 12 s takes it, the checks at 24 s and 36 s find none, and the second miss reports RECORDING
     * with code 100.
     */
    private void checkRecordStatus() {
        if (!mIsRecording) {
            return;
        }
        if (recordNotifyTimeList.size() - 1 < checkRecordNotifyCount) {
            checkNotifyTimeList.add(new Pair<>(false, System.currentTimeMillis()));
        } else {
            checkNotifyTimeList.add(recordNotifyTimeList.get(checkRecordNotifyCount));
        }
        checkRecordNotifyCount++;
        int failCount = 0;

        for (int i = 0, size = checkNotifyTimeList.size(); i < size; i++) {
            if (!checkNotifyTimeList.get(i).first) {
                failCount++;
            }
        }
        // A check with at most one miss so far schedules the next one.
        if (failCount == 1) {
            recordStatusEvsaVelResult.errCode = 100;
            if (handler != null) {
                long delayTimeMillis = (config.getRecordNotifyTime() + 2) * 1000L;
                handler.sendEmptyMessageDelayed(CHECK_RECORD_STATUS, delayTimeMillis);
            }
        } else if (failCount == 2) {
            recordStatusEvsaVelResult.errCode = 100;
            recordStatusEvsaVelResult.errMsg = "视频录制检测到异常";
            JSONObject jsonObject = new JSONObject();
            if (event != null) {
                event.onRecordStatus(RECORD_LINK_RECORDING, jsonObject, recordStatusEvsaVelResult);
            }
        } else {
            if (handler != null) {
                long delayTimeMillis = (config.getRecordNotifyTime() + 2) * 1000L;
                handler.sendEmptyMessageDelayed(CHECK_RECORD_STATUS, delayTimeMillis);
            }
        }
    }

    public boolean isLocal() {
        return isLocal;
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    /**
     * Returns the live list of collected segment paths, not a copy; nothing in this class clears
     * it.
     */
    public ArrayList<String> getRecordPaths() {
        return mRecordPaths;
    }

    /**
     * 视频录制事件监听类
     */
    public interface RecordEvent {

        /**
         * status is one of the RECORD_LINK_* codes.
         */
        void onRecordStatus(int status, JSONObject jsonObject, EvsaVelResult result);
    }
}
