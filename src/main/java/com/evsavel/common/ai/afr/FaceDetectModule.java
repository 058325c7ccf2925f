/*
 * Runs a repeating face-count check on the AI robot and turns each result into pass or fail
 * callbacks for a FaceDetectEvent listener. requestStartFaceDetect starts one robot task and
 * queues a FACE_DETECT message; when the delay ends FaceDetectHandler stops the current task and
 * calls requestStartFaceDetect again. The loop runs until stop or release removes the queued
 * message, or a round finds the feature off or the robot unavailable. Robot callbacks are matched
 * against faceDetectTaskId, and onAIResult hands the JSON to faceDetectResult, which compares the
 * face count with checkNum, optionally checks face boxes, and drives the failure counters in
 * faceOut. analyzeStatus and replaceResult are shared with the tag event given to the robot, and
 * the pause flag keeps the loop ticking without starting tasks.
 */
package com.evsavel.common.ai.afr;

import android.os.Handler;
import android.os.Message;

import com.evsavel.aiselfrecordsdk.config.BusinessData;
import com.evsavel.aiselfrecordsdk.eventtrack.EventTrackManager;
import com.evsavel.aiselfrecordsdk.eventtrack.EventType;
import com.evsavel.aiselfrecordsdk.eventtrack.SegmentType;
import com.evsavel.common.util.LogUtils;
import com.evsavel.common.util.SDKLogUtils;
import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.ai.AIAfrOpt;
import com.soltetra.evsavel.ai.AICommonOpt;
import com.soltetra.evsavel.ai.EvsaVelAIAFREvent;
import com.soltetra.evsavel.ai.EvsaVelAIRobot;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.record.recordtag.AnalyzeResultEvent;
import com.soltetra.evsavel.util.json.JSONArray;
import com.soltetra.evsavel.util.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * 人脸在框检测业务
 */
public class FaceDetectModule implements EvsaVelAIAFREvent {

    /**
     * 1 after a failing result, 0 after a pass or at the start of each round; read back by the
     * AnalyzeResultEvent built in requestStartFaceDetect.
     */
    private int analyzeStatus;//AI分析结果
    /**
     * JSON text of the latest result, set back to null when a round starts.
     */
    private String replaceResult; //AI返回结果
    private final String FACE_DETECT_TITLE = "在框人数:"; //人脸在框显示内容
    private final int FACE_DETECT = 0x101; //handler标识
    /**
     * Shared instance kept by getInstance and cleared by release, so the next getInstance builds a
     * fresh module.
     */
    private static FaceDetectModule faceDetectModule;

    private boolean mIsPause;          // AI业务暂停
    private boolean onAIError;//AI出错标志
    /**
     * Delay in milliseconds between rounds, 6 s unless set. Every request reschedules with it.
     */
    private int loopFaceDetectTime = 6 * 1000; //人脸在框循环检测
    /**
     * Id of the running robot task; callbacks carrying other ids are ignored. Cleared by
     * onAIFinish, a handled onAIError and stop.
     */
    private String faceDetectTaskId; //检测AI任务ID
    /**
     * Expected face count for a pass; stopFaceDetect only stops tasks when it is above 0.
     */
    private int checkNum = 1; //人脸在框检测数
    /**
     * Consecutive failures that trigger onFaceDetectOutTip; 0 or less turns that branch off.
     */
    private int maxContinuousFaceOutCount = -1; //人脸在框连续显示次数检测
    private EvsaVelAIRobot mEvsaVelAiRobot; // AnyChat核心库AI机器人
    private FaceDetectEvent event;
    /**
     * Failure count above which onFaceDetectOutMaxCount fires; 0 or less turns it off.
     */
    private int maxFaceOutCount = -1; //人脸在框显示阈值
    /**
     * Consecutive failures, reset by a pass or when the tip fires.
     */
    private int currentContinuousFaceOutDialogCount = 0; //人脸在框连续检测不通过次数
    /**
     * Failures counted across passes; only reset when onFaceDetectOutMaxCount fires.
     */
    private int currentFaceOutMaxCount = 0;
    private FaceDetectHandler mHandler = new FaceDetectHandler(this); //在框控制
    private boolean isCheckFaceRange; //是否开启对人脸位置坐标检测
    private boolean isFaceDetect;//当前人脸在框检测是否已经处理过


    /**
     * 人脸在框异常事件接口
     */
    public interface FaceDetectEvent {
        /**
         * Receives the count wrapped in a font tag, red after a failure and green after a pass.
         */
        void onFaceDetectContent(String content);

        /**
         * A failure that reached neither threshold.
         */
        void onFaceDetectOutToast();

        /**
         * Consecutive failures reached maxContinuousFaceOutCount.
         */
        void onFaceDetectOutTip();

        /**
         * The failure count went above maxFaceOutCount.
         */
        void onFaceDetectOutMaxCount();

        /**
         * Gets code 200008 when the robot is missing or not alive or errno is not 0 or 10, and the
         * robot's own result when it comes from onAIError.
         */
        void onFaceDetectError(EvsaVelResult result);

        void onFaceDetectSuccess();

        /**
         * More faces than checkNum; marks the round failed without touching either failure
         * counter.
         */
        void onFaceDetectMoreThanDetectNum();
    }

    /**
     * Records one failed round and picks a single callback by priority: the total-count threshold
     * first, then the consecutive one, else a toast. With maxFaceOutCount 2 the counter before the
     * check runs 0, 1, 2, 3, so the max callback fires on the 4th failure; the counter restarts at
     * 0 and becomes 1, and it fires again on the 7th.
     */
    private void faceOut(int faceNum) {
        if (event != null) {
            String text = "<font color='#FF0000'>" + FACE_DETECT_TITLE + faceNum + ";</font>";
            event.onFaceDetectContent(text);
        }
        analyzeStatus = (1);
        // Incremented even when the max-count branch wins, and that branch does not reset it.
        currentContinuousFaceOutDialogCount++;
        if (maxFaceOutCount > 0 && currentFaceOutMaxCount > maxFaceOutCount) {
            if (event != null) {
                event.onFaceDetectOutMaxCount();
            }
            currentFaceOutMaxCount = 0;
        } else {
            // With maxContinuousFaceOutCount 3 and no max-count hit, failures 1 and 2 toast,
            // failure 3 tips and restarts the count.
            if (maxContinuousFaceOutCount > 0 && currentContinuousFaceOutDialogCount >= maxContinuousFaceOutCount) {
                if (event != null) {
                    event.onFaceDetectOutTip();
                }
                currentContinuousFaceOutDialogCount = 0;
            } else {
                if (event != null) {
                    SDKLogUtils.log("人脸检测结果", "未超出最大次数进行 文字提示");
                    event.onFaceDetectOutToast();
                }
            }
        }
        currentFaceOutMaxCount++;
    }


    //定时循环触发人脸在框检测
    public static class FaceDetectHandler extends Handler {
        /**
         * Queued messages reach the module only through this weak reference; if it is gone the
         * message is dropped.
         */
        private final WeakReference<FaceDetectModule> weakReferenceInstance;

        public FaceDetectHandler(FaceDetectModule faceDetectModule) {
            weakReferenceInstance = new WeakReference<>(faceDetectModule);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FaceDetectModule faceDetect = weakReferenceInstance.get();
            if (faceDetect != null) {
                // Stopping first ends the previous task while its id is still in faceDetectTaskId,
                // because requestStartFaceDetect overwrites that id with the new task's.
                if (msg.what == faceDetect.FACE_DETECT) {
                    faceDetect.stopFaceDetect();
                    faceDetect.requestStartFaceDetect();
                }
            }

        }
    }

    /**
     * Lazily creates the shared module; release clears it.
     */
    public static synchronized FaceDetectModule getInstance() {
        if (faceDetectModule == null) {
            faceDetectModule = new FaceDetectModule();
        }
        return faceDetectModule;
    }

    /**
     * 延时启动AI人脸在框检测
     */
    public void delayRequestStartFaceDetect(int tick) {
        // -1 means no further round; any other value queues one more FACE_DETECT message without
        // removing ones already queued.
        if(tick == -1) return;
        if (mHandler != null) mHandler.sendEmptyMessageDelayed(FACE_DETECT, tick);
    }

    /**
     * Long overload with the same -1 rule.
     */
    public void delayRequestStartFaceDetect(long tick) {
        if(tick == -1) return;
        if (mHandler != null) mHandler.sendEmptyMessageDelayed(FACE_DETECT, tick);
    }

    /**
     * 处理人脸在框检测结果
     */
    public int faceDetectResult(String sAiTaskId, JSONObject jsonObject) {
        // Returns 1 for a failed round and 0 otherwise, and records pass or fail in the event
        // track; a null result returns 0 before anything is tracked.
        if (jsonObject == null) {
            analyzeStatus = 0;
            return 0;
        }
        isFaceDetect = true;
        // A missing facenum counts as 0, which fails against the default checkNum of 1.
        int faceNum = jsonObject.has("facenum") ? jsonObject.optInt("facenum") : 0;
        replaceResult = jsonObject.toString();
        int configFaceNum = checkNum;//开发者自定义人脸个数，默认1人
        SDKLogUtils.log("人脸检测结果", "要求检测在框人脸数量：" + configFaceNum);
        SDKLogUtils.log("人脸检测结果", "检测在框人脸数量：" + faceNum);
        SDKLogUtils.log("人脸检测结果", "任务ID：" + sAiTaskId);
        SDKLogUtils.log("人脸检测结果", "结果内容：" + jsonObject.toString());
        // A missing errno gives -1 and lands in the error branch.
        int code = jsonObject.optInt("errno", -1);
        SDKLogUtils.log("人脸检测错误码处理", "errno：" + code);

        if (code == 0) {
            // With checkNum 1: facenum 0 goes to faceOut, 2 to the more-than branch, and 1 passes
            // unless the box check rejects it.
            if (faceNum < configFaceNum) {
                faceOut(faceNum);
            } else if (faceNum > configFaceNum) {
                if (event != null) {
                    event.onFaceDetectMoreThanDetectNum();
                }
                analyzeStatus = 1;
            } else {
                //分析人脸对象坐标值才能判断对象是否在规定范围内
                if (isCheckFaceRange) {
                    //检测范围
                    boolean rangeBoolen = checkFaceOutRange(jsonObject);
                    if (!rangeBoolen) {
                        SDKLogUtils.log("人脸检测结果", "检测到人脸数量符合，但是范围判断不通过");
                        // A count match whose box check fails is shown and counted as a round with
                        // no face.
                        faceOut(0);
                    } else {
                        if (event != null) {
                            SDKLogUtils.log("人脸检测结果", "人脸在框检测通过");
                            event.onFaceDetectSuccess();
                            String text = "<font color='#008000'>" + FACE_DETECT_TITLE + faceNum + ";</font>";
                            event.onFaceDetectContent(text);
                        }
                        currentContinuousFaceOutDialogCount = 0;
                        analyzeStatus = 0;
                    }
                } else {
                    if (event != null) {
                        SDKLogUtils.log("人脸检测结果", "人脸在框检测通过");
                        event.onFaceDetectSuccess();
                        String text = "<font color='#008000'>" + FACE_DETECT_TITLE + faceNum + ";</font>";
                        event.onFaceDetectContent(text);
                    }
                    currentContinuousFaceOutDialogCount = 0;
                    analyzeStatus = 0;

                }

            }
        } else if (code == 10) { //错误码10按无人脸在框处理
            // errno 10 is handled as a round with no face in frame.
            faceOut(0);
        } else {
            // For any other errno analyzeStatus keeps its value, 0 after requestStartFaceDetect,
            // so the track record below and the return read as a pass.
            if (event != null) {
                event.onFaceDetectError(new EvsaVelResult(200008));
            }
        }
        EventTrackManager.getInstance().addNewEventTracData(analyzeStatus == 1 ? "人脸在框检测不通过" : "人脸在框检测通过", "", "", sAiTaskId, "", EventType.EventTypeAi, SegmentType.SegmentTypeRecord);
        return analyzeStatus;
    }

    //检测每个faceRect 是否在正确范围内：左、上、右、下
    private boolean checkFaceOutRange(JSONObject jsonObject) {
        //获取人脸坐标数组
        JSONArray jsonArray = jsonObject.optJSONArray("locations");
        // Returns true when locations is absent or empty; otherwise every face box must stay
        // inside the limits after expansion.
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONArray itemArray = jsonArray.optJSONArray(i);
                int faceRectL = itemArray.optInt(0);
                int faceRectT = itemArray.optInt(1);
                int faceRectR = itemArray.optInt(2);
                int faceRectB = itemArray.optInt(3);

                //左右各向外扩展人脸框宽度的0.07
                double faceRightModeRange = 0.07;
                // Each item is [left, top, right, bottom]. For box [100, 200, 300, 400] width and
                // height are 200, giving left 86, top 120, right 314 and bottom 422.
                double thresholdLeft = faceRectL - (faceRectR - faceRectL) * faceRightModeRange;
                //底部向下扩展人脸框高度的0.11
                double faceBottomModeRange = 0.11;
                //顶部向上扩展人脸框高度的0.4
                double faceHeightRange = 0.4;
                double thresholdTopHeightOffset = (faceRectB - faceRectT) * faceHeightRange;
                double thresholdTop = faceRectT - thresholdTopHeightOffset;
                double widthThreshold = (faceRectR - faceRectL) * faceRightModeRange;
                double thresholdRight = faceRectR + widthThreshold;
                double thresholdBottom = faceRectB + (faceRectB - faceRectT) * faceBottomModeRange;

                //本地视频宽、高
                int w = EvsaVelCoreSDK.GetSDKOptionInt(38);
                int h = EvsaVelCoreSDK.GetSDKOptionInt(39);

                SDKLogUtils.log("人脸检测结果", "width:" + w);
                SDKLogUtils.log("人脸检测结果", "height:" + h);
                SDKLogUtils.log("人脸检测结果", "thresholdLeft:" + thresholdLeft);
                SDKLogUtils.log("人脸检测结果", "thresholdTop:" + thresholdTop);
                SDKLogUtils.log("人脸检测结果", "thresholdRight:" + thresholdRight);
                SDKLogUtils.log("人脸检测结果", "thresholdBottom:" + thresholdBottom);

                // The right edge is compared with h and the bottom edge with w, so the example box
                // passes only if h is at least 314 and w at least 422. One face out of range fails
                // the whole result.
                if (thresholdLeft < 0 || thresholdTop < 0 || thresholdRight > h || thresholdBottom > w) {
                    return false;
                }
            }

            return true;
        }

        return true;
    }


    /**
     * EvsaVel AI机器人是否可用
     */
    public boolean isEvsaVelRobotIsAlive() {
        // False until setEvsaVelAiRobot supplies a robot.
        if (mEvsaVelAiRobot == null) {
            return false;
        }
        return mEvsaVelAiRobot.isAlive();
    }

    @Override
    public void onAIError(String sAiTaskId, EvsaVelResult result) {
        // While paused an error for this task is dropped without tracking.
        if (sAiTaskId.equals(faceDetectTaskId)) {
            if (mIsPause) {
                SDKLogUtils.log("暂停人脸在框检测");
                return;
            }
            if (result != null) {
                EventTrackManager.getInstance().addNewEventTracData("人脸在框检测请求失败", "onAIError", "errCode:" + result.errCode + ",errMsg:" + result.errMsg, sAiTaskId, "", EventType.EventTypeAi, SegmentType.SegmentTypeRecord);
            }

            // Error 200008 is tracked but neither reported nor stops the task; other errors stop
            // and forget the task, while the round already queued by requestStartFaceDetect still
            // runs.
            if (result != null && result.errCode != 200008) {
                if (event != null) {
                    event.onFaceDetectError(result);
                }
                SDKLogUtils.log("人脸检测出错", "任务ID " + sAiTaskId);
                stopFaceDetect();
                faceDetectTaskId = null;
            }
        }
    }

    @Override
    public void onAIFinish(String sAiTaskId) {
        // Forgetting the id makes a later stopFaceDetect skip the robot call for this finished
        // task.
        if (sAiTaskId.equals(faceDetectTaskId)) {
            EventTrackManager.getInstance().addNewEventTracData("人脸在框检测", "onAIFinish", "", sAiTaskId, "", EventType.EventTypeAi, SegmentType.SegmentTypeRecord);
            SDKLogUtils.log("人脸检测结束", "任务ID " + sAiTaskId);
            faceDetectTaskId = null;
        }
    }

    @Override
    public void onAIPrepare(String sAiTaskId) {
        if (sAiTaskId.equals(faceDetectTaskId)) {
            EventTrackManager.getInstance().addNewEventTracData("人脸在框检测", "onAIPrepare", "", sAiTaskId, "", EventType.EventTypeAi, SegmentType.SegmentTypeRecord);
            SDKLogUtils.log("人脸检测开始", "任务ID " + sAiTaskId);
        }
    }

    @Override
    public void onAIResult(String sAiTaskId, JSONObject jsonObject) {
        // stopFaceDetect returns early while paused, so a paused module issues no stop call here
        // and its result is dropped.
        if (sAiTaskId.equals(faceDetectTaskId)) {
            //收到检测结果后先停止当前检测任务
            stopFaceDetect();
            if (mIsPause) {
                SDKLogUtils.log("暂停人脸在框检测");
                return;
            }
            EventTrackManager.getInstance().addNewEventTracData("人脸在框检测结果", "onAIResult", jsonObject.toString(), sAiTaskId, "", EventType.EventTypeAi, SegmentType.SegmentTypeRecord);
            faceDetectResult(sAiTaskId, jsonObject);
        }
    }

    /**
     * 暂停人脸在框检测
     */
    public void pause() {
        // While paused the loop keeps queuing rounds without starting tasks, stopFaceDetect does
        // nothing, and robot results and errors are ignored.
        mIsPause = true;
    }

    /**
     * Starts a round at once; that round queues its own next round, adding to any message already
     * queued.
     */
    public void reStart() {
        requestStartFaceDetect();
    }

    /**
     * Drops queued rounds, the listener and the shared instance, but issues no robot stop call for
     * a running task.
     */
    public void release() {
        if (mHandler != null) {
            mHandler.removeMessages(FACE_DETECT);
            mHandler.removeCallbacksAndMessages(null);
        }
        event = null;
        faceDetectModule = null;
    }

    /**
     * 请求开启人脸在框检测
     */
    public void requestStartFaceDetect() {
        // A value of 0 from BusinessData ends the loop, since nothing is rescheduled.
        int iOpen = BusinessData.getInstance().getIsOpenFaceDetect();
        SDKLogUtils.log("人脸在框检测是否开启 isOpenFaceDetect:" + iOpen);
        if(iOpen == 0) {
            SDKLogUtils.log("人脸在框检测关闭");
            return;
        }
        // Pausing only skips this round; the loop keeps ticking so resume takes effect on the next
        // tick.
        if (mIsPause) {
            SDKLogUtils.log("暂停人脸在框检测");
            delayRequestStartFaceDetect(loopFaceDetectTime);
            return;
        }
        // A missing or dead robot reports 200008 and ends the loop, since nothing is rescheduled.
        if (!isEvsaVelRobotIsAlive()) {
            if (event != null) {
                event.onFaceDetectError(new EvsaVelResult(200008));
            }
            return;
        }
        analyzeStatus = 0;
        replaceResult = null;

        isFaceDetect = false;

        int iProposal = 2;//检测模式
        AIAfrOpt aiAfrOpt = new AIAfrOpt();
        aiAfrOpt.setMode(iProposal);
        AIAfrOpt.AfrTagOpt breaAfrTagOpt = new AIAfrOpt.AfrTagOpt();
        // The fields are read when the robot calls these methods, not captured here, so they
        // reflect whichever round last wrote them.
        breaAfrTagOpt.setEvent(new AnalyzeResultEvent() {
            @Override
            public int analyzeResult() {
                return analyzeStatus;
            }

            @Override
            public String replaceResult() {
                return replaceResult;
            }
        });
        breaAfrTagOpt.setExpectedFaceNum(checkNum);
        aiAfrOpt.setTagOpt(breaAfrTagOpt);
        aiAfrOpt.setFirm(AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_GALAXYSECURITIES);
        // The alive check above returns when setEvsaVelAiRobot was never called, so the robot is
        // non-null here.
        faceDetectTaskId = mEvsaVelAiRobot.startFaceDetect(aiAfrOpt, 0, this);
        LogUtils.e("人脸检测循环时间", loopFaceDetectTime + "ms");
        //针对AI日志记录
        EventTrackManager.getInstance().addNewEventTracData("请求人脸在框检测", "startFaceDetect", "", faceDetectTaskId, "", EventType.EventTypeAi, SegmentType.SegmentTypeRecord);
        //不管接口请求成功或者失败都继续执行人脸在框
        delayRequestStartFaceDetect(loopFaceDetectTime);
    }

    public void resume() {
        // Only clears the flag; the next queued round starts a task.
        mIsPause = false;
    }


    public void setEvsaVelAiRobot(EvsaVelAIRobot _aiRobot) {
        mEvsaVelAiRobot = _aiRobot;
    }

    /**
     * 是否验证人脸坐标值，合法才回调
     *
     * @param isCheckFaceRange 是否验证人脸坐标值，合法才回调
     */
    public void setCheckFaceRange(boolean isCheckFaceRange) {
        this.isCheckFaceRange = isCheckFaceRange;
    }

    /**
     * 设定人脸检测数量(默认1)
     *
     * @param checkNum 支持人脸检测数量(默认1)
     */
    public void setCheckNum(int checkNum) {
        this.checkNum = checkNum;
    }

    public void setEvent(FaceDetectEvent event) {
        this.event = event;
    }

    /**
     * 人脸检测循环时间配置
     *
     * @param loopFaceDetectTime 检测循环时间
     */
    public void setLoopFaceDetectTime(final int loopFaceDetectTime) {
        // Applies to rounds queued after this call; a message already queued keeps its old delay.
        this.loopFaceDetectTime = loopFaceDetectTime;
        SDKLogUtils.log("设置人脸检测循环时间"+loopFaceDetectTime+"毫秒");
    }

    public void setMaxContinuousFaceOutCount(int maxContinuousFaceOutCount) {
        this.maxContinuousFaceOutCount = maxContinuousFaceOutCount;
    }

    public void setMaxFaceOutCount(int maxFaceOutCount) {
        this.maxFaceOutCount = maxFaceOutCount;
    }

    public void stop() {
        // Clears pause just for the stopFaceDetect call, whose pause guard would otherwise skip
        // the robot stop, then restores it so a paused module stays paused.
        boolean wasPaused = mIsPause;
        mIsPause = false;
        stopFaceDetect();
        mIsPause = wasPaused;
        faceDetectTaskId = null;
        if (mHandler != null) {
            // Removing queued rounds ends the loop until requestStartFaceDetect or reStart runs
            // again.
            mHandler.removeMessages(FACE_DETECT);
        }
    }

    /**
     * 关闭人脸在框检测
     */
    public void stopFaceDetect() {
        int iOpen = BusinessData.getInstance().getIsOpenFaceDetect();
        SDKLogUtils.log("人脸在框检测是否开启 isOpenFaceDetect:" + iOpen);
        if(iOpen == 0) {
            SDKLogUtils.log("人脸在框检测关闭");
            return;
        }
        // With checkNum 0 or less no stop call is made, though requestStartFaceDetect still starts
        // tasks.
        if (checkNum > 0) {
            // 用户暂停后不再主动调用人脸在框检测
            if (mIsPause) {
                return;
            }
            // Reports 200008 the same way requestStartFaceDetect does when the robot is
            // unavailable.
            if (!isEvsaVelRobotIsAlive()) {
                if (event != null) {
                    event.onFaceDetectError(new EvsaVelResult(200008));
                }
                return;
            }
            // The id is not cleared here; callers clear it, or the next round overwrites it.
            if (faceDetectTaskId != null) {
                mEvsaVelAiRobot.stopFaceDetect(faceDetectTaskId);
                //针对AI日志记录
                EventTrackManager.getInstance().addNewEventTracData("停止人脸在框检测", "stopFaceDetect", "", faceDetectTaskId, "", EventType.EventTypeAi, SegmentType.SegmentTypeRecord);
            }
        } else {
            SDKLogUtils.log("设置在框人数小于等于0不开启");
        }
    }

}
