/*
 * Records the local stream to a file through the SDK and watches the recording for missing status
 * callbacks. startRecord sets up a single-view recording with logo, timestamp text and trade
 * number, and reports RECORD_LINK_INIT with the start result. On success it starts a timer that
 * calls checkRecordStatus every getRecordNotifyTime() + 2 seconds. Each successful
 * onRecordStatusDone is logged with its time, and each timer tick pairs with the next logged
 * success or logs a failure if none has arrived; a second failure is reported as
 * RECORD_LINK_RECORDING. onRecordDone ends the timer and reports RECORD_LINK_CANCEL after
 * cancelRecord, otherwise RECORD_LINK_COMPLETE.
 */
package com.evsavel.aiselfopenaccountsdk.util.ai;

import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.evsavel.aiselfopenaccountsdk.model.entity.RecordConfig;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.record.EvsaVelRecordEvent;
import com.soltetra.evsavel.record.EvsaVelRecordNotifyEvent;
import com.soltetra.evsavel.record.EvsaVelRecordOpt;
import com.soltetra.evsavel.record.EvsaVelRecordStreamOpt;
import com.soltetra.evsavel.util.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RecordUtil implements EvsaVelRecordEvent, EvsaVelRecordNotifyEvent {
    private RecordConfig config;
    private RecordEvent event;
    private RecordHandler handler;
    /**
     * RecordHandler matches the literal 0x05, so both must keep the same value.
     */
    private final int CHECK_RECORD_STATUS = 0x05;

    /**
     * Status values passed to onRecordStatus: INIT from startRecord, RECORDING only when
     * checkRecordStatus finds the second failure, and COMPLETE or CANCEL from onRecordDone.
     */
    public static final int RECORD_LINK_INIT = 0;  //录像连接 初始化
    public static final int RECORD_LINK_RECORDING = 1;  //录像中
    public static final int RECORD_LINK_COMPLETE = 2;  //录像完成
    public static final int RECORD_LINK_CANCEL= 3;  //录像取消

    private boolean isAllowCompleteRecord = false;//是否允许录像结束
    private boolean mIsRecording;
    /**
     * Set by cancelRecord, read by onRecordDone to choose CANCEL over COMPLETE, and reset to false
     * by each startRecord.
     */
    private boolean mIsUnusualRecord;//非正常取消录像

    private EvsaVelResult recordStatusEvsaVelResult; //录像检测结果
    /**
     * startRecord recreates both lists and the counter before the SDK call, because callbacks
     * append to them.
     */
    private List<Pair<Boolean, Long>> recordNotifyTimeList; // 录像检测列表，包含检测时间和检测结果
    /**
     * Index of the logged success that the next tick pairs with, equal to the number of ticks run
     * so far.
     */
    private int checkRecordNotifyCount; //检测次数
    private List<Pair<Boolean, Long>> checkNotifyTimeList; //检测列表


    public RecordUtil(RecordConfig config, RecordEvent event) {
        this.config = config;
        this.event = event;
        // The handler binds to the Looper of the constructing thread, and checkRecordStatus runs
        // there.
        handler = new RecordHandler(this);
    }

    public void cancelRecord() {
        // The flag is set before completeRecord so that onRecordDone reports RECORD_LINK_CANCEL.
        mIsUnusualRecord = true;
        EvsaVelSDK.getInstance().completeRecord();
    }

    public void completeRecord() {
        EvsaVelSDK.getInstance().completeRecord();
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    @Override
    public void onRecordDone(EvsaVelResult evsaVelResult, JSONObject jsonObject) {
        mIsRecording = false;
        // Drops any pending check, so no tick runs after the recording has ended.
        handler.removeMessages(CHECK_RECORD_STATUS);
        if (evsaVelResult.errCode == 723) {
            evsaVelResult.errMsg =  "录像失败与服务器失去连接";
        }
        //状态回调
        if (mIsUnusualRecord) {//取消录像-直接结束
            if (event != null) {
                event.onRecordStatus(RECORD_LINK_CANCEL,jsonObject,evsaVelResult);
            }
        } else {//录像文件正常保存
            if (event != null) {
                event.onRecordStatus(RECORD_LINK_COMPLETE,jsonObject,evsaVelResult);
            }
        }
    }

    @Override
    public void onRecordPrepare(EvsaVelResult evsaVelResult, JSONObject jsonObject) {


    }

    @Override
    public void onRecordStart(EvsaVelResult evsaVelResult, JSONObject jsonObject) {



    }

    @Override
    public void onRecordStatusDone(EvsaVelResult evsaVelResult, JSONObject jsonObject) {
        if (evsaVelResult.errCode == 0) {
            // Only errCode 0 is logged as a success; failed callbacks still replace
            // recordStatusEvsaVelResult.
            recordNotifyTimeList.add(new Pair<>(true,System.currentTimeMillis()));
        }
        recordStatusEvsaVelResult = evsaVelResult;
    }

    //定时检测录像状态
    private void checkRecordStatus() {
        if (!mIsRecording) {
            return;
        }
        int recordNotifyResultCount = 0;
        // Tick k uses the k-th logged success; e.g. after three ticks with only two successes, the
        // third tick finds no entry at index 2 and logs a failure.
        if (recordNotifyTimeList.size() - 1 < checkRecordNotifyCount) {
            checkNotifyTimeList.add(new Pair<>(false,System.currentTimeMillis()));
        } else {
            checkNotifyTimeList.add(recordNotifyTimeList.get(checkRecordNotifyCount));
        }
        checkRecordNotifyCount++;
        // Failures are counted over the whole recording, not only consecutive ones, so two
        // separate misses trigger the report.
        for (int i = 0; i < checkNotifyTimeList.size(); i++) {
            if (!checkNotifyTimeList.get(i).first) {
                recordNotifyResultCount++;
            }
        }
        // 尚未收到过状态回调时没有检测结果对象
        if (recordNotifyResultCount > 0 && recordStatusEvsaVelResult == null) {
            recordStatusEvsaVelResult = new EvsaVelResult();
        }
        // After the first failure, errCode 100 goes into the last status result and checking
        // continues. The second sends RECORDING with an empty JSON and schedules nothing, which
        // ends checking; with no failures, the next tick is scheduled.
        if (recordNotifyResultCount == 1) {
            recordStatusEvsaVelResult.errCode = 100;
            // 第一次异常后继续检测
            handler.sendEmptyMessageDelayed(CHECK_RECORD_STATUS, (config.getRecordNotifyTime() + 2) * 1000);
        } else if (recordNotifyResultCount == 2) {
            recordStatusEvsaVelResult.errCode = 100;
            recordStatusEvsaVelResult.errMsg = "视频录制检测到异常";
            JSONObject timeoutJson =new JSONObject();
            if (event != null) {
                event.onRecordStatus(RECORD_LINK_RECORDING,timeoutJson,recordStatusEvsaVelResult);
            }
        } else {
            // The interval is (getRecordNotifyTime() + 2) * 1000 ms; e.g. 5 gives 7000 ms.
            handler.sendEmptyMessageDelayed(CHECK_RECORD_STATUS, (config.getRecordNotifyTime() + 2) * 1000);
        }

    }

    //开始录像
    public void startRecord() {

        // A call made while already recording is ignored.
        if (mIsRecording) {
            return;
        }
        if (EvsaVelSDK.getInstance() != null) {
            //流均是本地
            ArrayList<EvsaVelRecordStreamOpt> streamSet = new ArrayList<>();

            EvsaVelRecordStreamOpt evsaVelRecordStreamOpt = new EvsaVelRecordStreamOpt();
            EvsaVelRecordOpt evsaVelRecordOpt = new EvsaVelRecordOpt();
            evsaVelRecordOpt.setMode(EvsaVelRecordOpt.EvsaVelRecordMode.BRAC_RECORD_STREAM_MODE);
            evsaVelRecordOpt.setFileName(config.getRecordFileName());
            evsaVelRecordOpt.setContent(EvsaVelRecordOpt.EvsaVelRecordContent.BRAC_RECORD_DEFAULT_CONTENT);
            evsaVelRecordOpt.setUserID(-1);
            evsaVelRecordOpt.setRecordlayout(EvsaVelRecordOpt.EvsaVelRecordLayoutType.BRAC_RECORD_LAYOUT_SINGLE_VIEW);
            evsaVelRecordStreamOpt.setUserID(-1);
            evsaVelRecordStreamOpt.setStreamindex(0);
            evsaVelRecordStreamOpt.setRecordindex(0);
            streamSet.add(evsaVelRecordStreamOpt);
            evsaVelRecordOpt.setWidth(480);
            evsaVelRecordOpt.setHeigh(640);
            evsaVelRecordOpt.setStreamlist(streamSet);
            evsaVelRecordOpt.setImagepath(config.getLogoPath());
            evsaVelRecordOpt.setPicAlpha(100);
            evsaVelRecordOpt.setOverlayimgheight(32);
            evsaVelRecordOpt.setOverlayimgwidth(122);
            evsaVelRecordOpt.setPicPosx(5);
            evsaVelRecordOpt.setPicPosy(5);
            evsaVelRecordOpt.setFontcolor("0xffffff");
            evsaVelRecordOpt.setText("[timestamp]");
            evsaVelRecordOpt.setTextPosx(50);
            evsaVelRecordOpt.setUseserverTime(0);
            evsaVelRecordOpt.setFontsize(25);
            evsaVelRecordOpt.setFontfile(config.getFrontPath());
            evsaVelRecordOpt.setTagFilename(config.getRecordFileName());
            JSONObject jsonObj = new JSONObject();//传递json格式数据，带交易编号
            jsonObj.put("tradeNo", config.getTradeNo());
            String videoDate = jsonObj.toString();
            evsaVelRecordOpt.setStrJson(videoDate);
            evsaVelRecordOpt.setTagFlag(true);
            //录像过程中  异常情况 进行检测
            recordNotifyTimeList = new ArrayList<>();
            checkNotifyTimeList = new ArrayList<>();
            checkRecordNotifyCount = 0;
            // This object is passed as both record and notify listener, so onRecordDone and
            // onRecordStatusDone come back here.
            int result = EvsaVelSDK.getInstance().startRecord(evsaVelRecordOpt, this, this);
            JSONObject JsonStatus = new JSONObject();
            JsonStatus.put("recordFileName", config.getRecordFileName());
            EvsaVelResult evsaVelResult = new EvsaVelResult(result);
            // INIT is reported for every attempt with the start result code, including failed
            // ones.
            if (event != null) {
                event.onRecordStatus(RECORD_LINK_INIT, JsonStatus, evsaVelResult);
            }

            // Only a result of 0 starts status checking and marks the recording active.
            if (result == 0) {
                handler.sendEmptyMessageDelayed(CHECK_RECORD_STATUS, (config.getRecordNotifyTime() + 2) * 1000);
                mIsRecording = true;
            }
            mIsUnusualRecord = false;
        }


    }


    public interface RecordEvent {
        void onRecordStatus(int status, JSONObject jsonObject, EvsaVelResult evsaVelResult);
    }

    public static class RecordHandler extends Handler {

        private WeakReference<RecordUtil> weakReferenceInstance;

        public RecordHandler(RecordUtil instance) {
            weakReferenceInstance = new WeakReference<>(instance);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Holds RecordUtil weakly; if it has been collected, the tick is dropped.
            RecordUtil instance = weakReferenceInstance.get();
            if (null != instance) {
                switch (msg.what) {
                    case 0x05://定时检测录像状态
                        instance.checkRecordStatus();
                        break;
                }
            }

        }
    }

}
