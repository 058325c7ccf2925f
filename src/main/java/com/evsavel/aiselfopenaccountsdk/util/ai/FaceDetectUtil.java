/*
 * Runs a repeating face check on a camera stream through the AI robot and turns each result into
 * tips and a pass/fail status. requestStartFaceDetect starts a stream face-detect task with this
 * object as listener and stores the task id. It then posts a FACE_DETECT message that later stops
 * and restarts the task, so the cycle repeats until release or until the robot is not alive. AI
 * callbacks count only for the stored task id; onAIResult stops the task and passes the JSON to
 * faceDetectResult, which checks face count, box position and mask/sunglasses flags. analyzeStatus
 * is read by the library through the AnalyzeResultEvent, and faceOutDialogCount raises a repeated
 * problem from a tip to a dialog callback on its second occurrence.
 */
package com.evsavel.aiselfopenaccountsdk.util.ai;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evsavel.aiselfopenaccountsdk.util.SDKLogUtils;
import com.evsavel.aiselfopenaccountsdk.util.business.QualityItemUtil;
import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.ai.AIAfrOpt;
import com.soltetra.evsavel.ai.AICommonOpt;
import com.soltetra.evsavel.ai.EvsaVelAIAFREvent;
import com.soltetra.evsavel.ai.EvsaVelAIDefine;
import com.soltetra.evsavel.ai.EvsaVelAIRobot;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.record.recordtag.AnalyzeResultEvent;
import com.soltetra.evsavel.util.json.JSONArray;
import com.soltetra.evsavel.util.json.JSONObject;

import java.lang.ref.WeakReference;

public class FaceDetectUtil implements EvsaVelAIAFREvent {
    /**
     * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * first calls getInstance, and that thread must have one; release sets it to null, which makes
     * delayRequestStartFaceDetect do nothing.
     */
    private FaceDetectHandler mHandler = new FaceDetectHandler(this);
    /**
     * FaceDetectHandler matches the literal 0x101, so both must keep the same value.
     */
    private final int FACE_DETECT = 0x101;
    private EvsaVelAIRobot evsaVelAiRobot;
    private String faceDetectTaskId;
    private FaceDetectEvent event;
    /**
     * Shared by the errno 10, too-few-faces, out-of-frame and mask branches: the first miss shows
     * a tip, the second fires the dialog callback and resets it to 0; an in-frame uncovered face
     * also resets it.
     */
    private int faceOutDialogCount = 0; //人脸不在框dialog出现次数
    /**
     * Delay in milliseconds before each restart, 60 * 1000 = 60000 by default.
     */
    private int loopFaceDetectTime = 60 * 1000; //定时循环人脸检测
    private final int MAX_FACE_OUT_COUNT_DIALOG = 2; //人脸不在框，展示dialog最大次数
    /**
     * 0 when the last result passed and 1 when abnormal; faceDetectResult returns it and the
     * library reads it live through the AnalyzeResultEvent.
     */
    private int analyzeStatus; //人脸检测状态
    /**
     * Cleared by release, so the next getInstance builds a fresh object with the default loop
     * time, no robot and no listener.
     */
    private static FaceDetectUtil faceDetectUtil;
    /**
     * Set by any result whose errno is not 0 (a missing errno reads as -1). Only onAIPrepare for
     * the current task clears it, so until then every result takes the error branch.
     */
    private boolean onAIError = false;


    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized FaceDetectUtil getInstance() {
        if (faceDetectUtil == null) {
            faceDetectUtil = new FaceDetectUtil();
        }
        return faceDetectUtil;
    }

    public void delayRequestStartFaceDetect(int delay) {
        if (delay != -1 && mHandler != null) {
            mHandler.sendEmptyMessageDelayed(FACE_DETECT, delay);
        }
    }

    public int faceDetectResult(String taskId, JSONObject jsonObject) {

        SDKLogUtils.log("人脸检测AI异常标志", "onAIError："+ onAIError);
        Log.e("test","faceDetectResult:"+jsonObject);
        int errno = jsonObject.optInt("errno",-1);
        if (errno != 0){
            onAIError = true;
        }
        Log.e("test","faceDetectResult onAIError111111:"+onAIError);
        // Error branch: errno 10 is treated as a face outside the frame with the same two-step
        // escalation, and any other errno reports a request failure; while the counter is below
        // the limit, analyzeStatus keeps its previous value.
        if (onAIError) {
            if (jsonObject.has("errno")) {
                int errno2 = jsonObject.optInt("errno");
                SDKLogUtils.log("人脸检测错误码处理" ,"errno："+ errno2);
                if (errno2 == 10) {
                    SDKLogUtils.log("人脸不在框");
                    faceOutDialogCount++;
                    if (event != null) {
                        event.onFaceDetectContent("在框检测：");
                    }
                    if (faceOutDialogCount >= MAX_FACE_OUT_COUNT_DIALOG) {
                        if (event != null) {
                            event.onFaceDetectOutTip();
                        }
                        faceOutDialogCount = 0;
                        // 非正常状态
                        analyzeStatus = 1;
                    } else {
                        if (event != null) {
                            event.onFaceDetectInfo("请确认面部在取景框内");
                        }
                    }

                }
                else {
                    if (event != null) {
                        EvsaVelResult evsaVelResult = new EvsaVelResult();
                        evsaVelResult.errMsg = "系统人脸检测请求失败";
                        event.onFaceDetectError(evsaVelResult);
                    }
                }
            }
            return analyzeStatus;
        }
        // The extended field holds JSON as a string, so it is parsed again to reach the data
        // object that later supplies the props.
        String extendedJsonStr = jsonObject.optString("extended");
        JSONObject extendedObject = new JSONObject(extendedJsonStr);

        JSONObject data = extendedObject.optJSONObject("data");

        int faceNum = 0;
        // Reset first, so a result that passes every check reports 0; a missing facenum counts as
        // 0 faces.
        analyzeStatus = 0;
        if (jsonObject.has("facenum")) {
            faceNum = jsonObject.optInt("facenum");
        }
        //人脸识别数
        int expectedFaceNum = QualityItemUtil.getInstance().getCheckNum();

        SDKLogUtils.log("人脸检测结果", "任务ID" + taskId);
        SDKLogUtils.log("人脸检测结果", "结果内容" + jsonObject.toString());
        // Too few faces always marks the result abnormal; only the dialog callback waits for the
        // second miss.
        if (faceNum < expectedFaceNum) {
            faceOutDialogCount++;
            if (event != null) {
                event.onFaceDetectContent("在框检测：" + faceNum);
            }
            if (faceOutDialogCount >= MAX_FACE_OUT_COUNT_DIALOG) {
                if (event != null) {
                    event.onFaceDetectOutTip();
                }
                faceOutDialogCount = 0;
            } else {
                if (event != null) {
                    event.onFaceDetectInfo("请确认面部在取景框内");
                }
            }
            // 非正常状态
            analyzeStatus = 1;
        } else {
            // == 或 >
            if (faceNum <= expectedFaceNum) {
                //人脸框
                JSONArray locations = jsonObject.optJSONArray("locations");
                // Reached only when faceNum equals expectedFaceNum, because fewer is handled above
                // and more by the last else. Each location holds left, top, right and bottom, and
                // a null array clears the counter and marks the result abnormal.
                if (locations != null) {
                    // Each box writes the shared status and counter in turn, so with several boxes
                    // a later passing box sets analyzeStatus back to 0.
                    for (int i = 0; i < locations.length(); i++) {
                        JSONArray jsonArray = locations.optJSONArray(i);
                        //人脸框的左上角，右下角
                        int left = jsonArray.optInt(0);
                        int top = jsonArray.optInt(1);
                        int right = jsonArray.optInt(2);
                        int bottom = jsonArray.optInt(3);

                        // 人脸框的定位阈值 比人脸框大  的
                        double thresholdLeft =  left - 0.07 * (right - left);
                        // The box is widened by 7% of its width on each side, raised by 40% of its
                        // height and lowered by 11%; e.g. box (100, 200, 300, 400) gives left 86,
                        // top 120, right 314, bottom 422.
                        double thresholdTop = top -  0.4*(bottom - top);
                        double thresholdRight = right + 0.07 * (right - left);
                        double thresholdBottom = bottom +  0.11 * (bottom - top);

                        //取景框大小
                        int width = EvsaVelCoreSDK.GetSDKOptionInt(38);
                        int height = EvsaVelCoreSDK.GetSDKOptionInt(39);
                        // The expanded box must not go below 0, and its right edge is compared
                        // with the value read into height while its bottom edge is compared with
                        // width; in the example, bottom 422 passes only if width is at least 422.
                        SDKLogUtils.log("人脸检测结果", "width:" + width);
                        SDKLogUtils.log("人脸检测结果", "height:" + height);
                        SDKLogUtils.log("人脸检测结果", "thresholdLeft:" + thresholdLeft);
                        SDKLogUtils.log("人脸检测结果", "thresholdTop:" + thresholdTop);
                        SDKLogUtils.log("人脸检测结果", "thresholdRight:" + thresholdRight);
                        SDKLogUtils.log("人脸检测结果", "thresholdBottom:" + thresholdBottom);
                        //判断人脸框大小，在取景框内
                        if (thresholdLeft < 0 || thresholdTop < 0 || thresholdRight > height || thresholdBottom > width) {
                            SDKLogUtils.log("人脸不在框");
                            // On the first out-of-frame hit only the tip is shown, and
                            // analyzeStatus stays as it was; the second hit fires
                            // onFaceDetectOutTip, resets the counter and marks the result
                            // abnormal.
                            faceOutDialogCount++;
                            if (event != null) {
                                event.onFaceDetectContent("在框检测：" + faceNum);
                            }
                            if (faceOutDialogCount >= MAX_FACE_OUT_COUNT_DIALOG) {
                                if (event != null) {
                                    event.onFaceDetectOutTip();
                                }
                                faceOutDialogCount = 0;
                                // 非正常状态
                                analyzeStatus = 1;
                            } else {
                                if (event != null) {
                                    event.onFaceDetectInfo("请确认面部在取景框内");
                                }
                            }
                        } else {
                            SDKLogUtils.log("人脸在框");

                            boolean hasMask = false;
                            boolean hasSunGlasses = false;
                            // Only the first props entry is read, and missing keys leave both
                            // flags false, so the face counts as uncovered.
                            if (data.has("props")) {
                                JSONArray props = data.optJSONArray("props");
                                if (props != null) {
                                    JSONObject propsObject = props.optJSONObject(0);
                                    //  是否带口罩
                                    if (propsObject.has("hasMask")) {
                                        hasMask = propsObject.getBoolean("hasMask");
                                    }
                                    //  是否带墨镜
                                    if (propsObject.has("hasSunGlasses")) {
                                        hasSunGlasses = propsObject.getBoolean("hasSunGlasses");
                                    }
                                }
                            }

                            SDKLogUtils.log("人脸遮挡 hasMask:" + hasMask + "hasSunGlasses:" + hasSunGlasses);
                            //判断是否遮挡
                            if (hasMask || hasSunGlasses) {
                                faceOutDialogCount++;
                                SDKLogUtils.log("人脸有遮挡");
                                if (faceOutDialogCount >= MAX_FACE_OUT_COUNT_DIALOG) {
                                    if (event != null) {
                                        event.onFaceDetectMaskTip();
                                    }
                                    faceOutDialogCount = 0;
                                    // 非正常状态
                                    analyzeStatus = 1;
                                } else {
                                    if (event != null) {
                                        event.onFaceDetectInfo("请确认面部无遮挡");
                                    }
                                }

                            } else {
                                SDKLogUtils.log("人脸无遮挡");
                                // An uncovered face in the frame clears the counter, so the next
                                // problem starts again from a tip.
                                analyzeStatus = 0;
                                faceOutDialogCount = 0;
                            }

                        }

                    }

                } else {
                    faceOutDialogCount = 0;
                    // 非正常状态
                    analyzeStatus = 1;
                }
            } else {
                // More faces than expected skips the box checks and marks the result abnormal
                // without touching the counter.
                if (event != null) {
                    event.onFaceDetectMoreThanDetectNum();
                }
                // 非正常状态
                analyzeStatus = 1;
            }
        }

        return analyzeStatus;

    }

    public boolean isEvsaVelRobotIsAlive() {
        if (evsaVelAiRobot == null) {
            return false;
        }
        return evsaVelAiRobot.isAlive();
    }

    @Override
    public void onAIError(String taskId, EvsaVelResult evsaVelResult) {
        // The task-id check also rejects every callback once faceDetectTaskId is null; errCode
        // 200008 is not forwarded, and stopFaceDetect and requestStartFaceDetect send that same
        // code themselves.
        if (taskId.equals(faceDetectTaskId)) {
            Log.e("test","faceDetectResult onAIError:"+evsaVelResult.errCode);
            SDKLogUtils.log("人脸检测错误", " taskId:" + taskId + " errMsg:" + evsaVelResult.errMsg + " errMsg:" + evsaVelResult.errCode);
            if (evsaVelResult.errCode != 200008) {
                if (event != null) {
                    EvsaVelResult requestError = new EvsaVelResult();
                    requestError.errMsg = "系统人脸检测请求失败";
                    event.onFaceDetectError(requestError);
                }
            }
        }

    }

    @Override
    public void onAIFinish(String taskId) {
        // Clearing the id stops later callbacks for this task and keeps stopFaceDetect from
        // stopping it again.
        if (taskId.equals(faceDetectTaskId)) {
            SDKLogUtils.log("人脸检测结束", "任务ID" + taskId);
            faceDetectTaskId = null;
        }

    }

    @Override
    public void onAIPrepare(String taskId) {
        if (taskId.equals(faceDetectTaskId)){
            SDKLogUtils.log("人脸检测开始", "任务ID" + taskId);
            // The only place the sticky error flag is cleared.
            onAIError = false;
        }

    }

    @Override
    public void onAIResult(String taskId, JSONObject jsonObject) {
        if (taskId.equals(faceDetectTaskId)) {
            // The task is stopped before its result is handled; the restart comes from the message
            // already posted by requestStartFaceDetect, and the library reads the verdict through
            // analyzeStatus.
            stopFaceDetect();
            faceDetectResult(taskId, jsonObject);
        }
    }

    public void release() {
        if (mHandler != null) {
            mHandler.removeMessages(FACE_DETECT);
            // This removes every pending message and callback, FACE_DETECT included; the running
            // AI task is not stopped here.
            mHandler.removeCallbacksAndMessages(null);
        }
        mHandler = null;
        event = null;
        faceDetectUtil = null;
    }

    public void requestStartFaceDetect() {
        // With no live robot, only the error is reported and nothing is posted, which ends the
        // restart loop.
        if (!isEvsaVelRobotIsAlive()) {
            if (event != null) {
                event.onFaceDetectError(new EvsaVelResult(200008));
            }
        } else {
            AIAfrOpt mAIAfrOpt = new AIAfrOpt();
            mAIAfrOpt.setMode(EvsaVelAIDefine.EVSAVEL_AFRMODE_STREAMFACEDETECT);
            AIAfrOpt.AfrTagOpt tagOpt = new AIAfrOpt.AfrTagOpt();
            // The library pulls the verdict through this event, so it sees whatever analyzeStatus
            // the latest faceDetectResult left.
            tagOpt.setEvent(new AnalyzeResultEvent() {
                @Override
                public int analyzeResult() {
                    return analyzeStatus;
                }

                @Override
                public String replaceResult() {
                    return null;
                }
            });
            tagOpt.setExpectedFaceNum(QualityItemUtil.getInstance().getCheckNum());
            mAIAfrOpt.setTagOpt(tagOpt);
            mAIAfrOpt.setFirm(AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_GALAXYSECURITIES);
            // Needs setEvsaVelAiRobot first; every AI callback is matched against the returned id.
            faceDetectTaskId = evsaVelAiRobot.startFaceDetect(mAIAfrOpt, 0, this);
            // Posting after each start keeps the cycle going: the handler stops and restarts the
            // task, and the restart posts the next round.
            delayRequestStartFaceDetect(loopFaceDetectTime);
        }
    }


    public void setEvsaVelAiRobot(EvsaVelAIRobot evsaVelAiRobot) {
        this.evsaVelAiRobot = evsaVelAiRobot;
    }


    public void setEvent(FaceDetectEvent event) {
        this.event = event;
    }

    /**
     * Applies from the next posted round; a message already queued keeps its old delay.
     */
    public void setLoopFaceDetectTime(int loopFaceDetectTime) {
        this.loopFaceDetectTime = loopFaceDetectTime;
    }

    /**
     * Also called by the handler before each restart and by onAIResult, so a dead robot reports
     * 200008 from those paths too.
     */
    public void stopFaceDetect() {
        if (!isEvsaVelRobotIsAlive()) {
            if (event != null) {
                event.onFaceDetectError(new EvsaVelResult(200008));
            }
        } else {
            if (faceDetectTaskId != null) {
                evsaVelAiRobot.stopFaceDetect(faceDetectTaskId);
            }
        }
    }

    /**
     * Each call site checks the listener for null, so with no listener set, results still update
     * analyzeStatus and the counter.
     */
    public interface FaceDetectEvent {
        /**
         * 人脸检测异常
         *
         * @param evsaVelResult 错误信息
         */
        void onFaceDetectError(EvsaVelResult evsaVelResult);

        /**
         * 人脸检测提示
         *
         * @param tip 提示内容
         */
        void onFaceDetectInfo(String tip);

        /**
         * 人脸检测在框内显示内容
         */
        void onFaceDetectContent(String tip);


        /**
         * 在框检测，但是检测的人脸数大于规定的人脸数
         */
        void onFaceDetectMoreThanDetectNum();

        /**
         * 在框检测，但是人脸遮挡超过阈值次数
         */
        void onFaceDetectMaskTip();

        /**
         * 在框检测，但是人脸不在框内超过阈值次数
         */
        void onFaceDetectOutTip();

    }


    public static class FaceDetectHandler extends Handler {
        private WeakReference<FaceDetectUtil> weakReferenceInstance;

        /**
         * Holds the util weakly; once it has been collected, messages are ignored.
         */
        public FaceDetectHandler(FaceDetectUtil faceDetectUtil) {
            weakReferenceInstance = new WeakReference<>(faceDetectUtil);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FaceDetectUtil faceDetectUtil = weakReferenceInstance.get();
            if (null != faceDetectUtil) {
                switch (msg.what) {
                    // The stop-then-start order ends the previous task before a new one replaces
                    // faceDetectTaskId.
                    case 0x101:
                        faceDetectUtil.stopFaceDetect();
                        faceDetectUtil.requestStartFaceDetect();
                        break;
                }
            }

        }
    }
}
