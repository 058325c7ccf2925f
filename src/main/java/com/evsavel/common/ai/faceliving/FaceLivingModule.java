/*
 * Runs silent face-liveness detection as a custom AI task on a robot. The module is shared through
 * getInstance. setEvsaVelAiRobot and setEvent must be called before requestStartFaceLiving, which
 * checks the business switch and whether the robot is alive, then starts one task and records its
 * id. The robot callbacks act only on that id, and the first result stops the task and reports
 * either the living flag or an error. A Handler lets callers schedule a stop-then-start after a
 * delay, while stop and release clear the task id, the pending messages and the shared instance.
 */
package com.evsavel.common.ai.faceliving;

import android.os.Handler;
import android.os.Message;

import com.evsavel.aiselfrecordsdk.config.BusinessData;
import com.evsavel.common.util.SDKLogUtils;
import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.ai.EvsaVelAIAFREvent;
import com.soltetra.evsavel.ai.EvsaVelAIRobot;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.util.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * 静默活体检测模块
 *
 */
public class FaceLivingModule implements EvsaVelAIAFREvent {

    /**
     * The message code the handler reacts to for delayed restarts.
     */
    private final int FACE_LIVING = 0X103;

    /**
     * A null value means no task is recorded. The id blocks a second start and filters the robot
     * callbacks down to this task.
     */
    private String faceLivingTaskId;
    private EvsaVelAIRobot evsaVelAiRobot;
    private FaceLivingHandler mHandler;

    private FaceLivingEvent event;
    private static FaceLivingModule faceLivingModule;

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so the first
     * getInstance call must come from a thread that has one.
     */
    public FaceLivingModule() {
        mHandler = new FaceLivingHandler(this);
    }


    /**
     * A lazily created singleton. release sets it back to null, so the next call builds a fresh
     * module.
     */
    public static synchronized FaceLivingModule getInstance() {
        if (faceLivingModule == null) {
            faceLivingModule = new FaceLivingModule();
        }
        return faceLivingModule;
    }

    public void setEvent(FaceLivingEvent event) {
        this.event = event;
    }

    public void setEvsaVelAiRobot(EvsaVelAIRobot evsaVelAiRobot) {
        this.evsaVelAiRobot = evsaVelAiRobot;
    }

    public boolean isEvsaVelRobotIsAlive() {
        if (evsaVelAiRobot == null) {
            return false;
        }
        if (evsaVelAiRobot.isAlive()) {
            return true;
        }
        return false;
    }

    public void requestStartFaceLiving() {
        int isOpen = BusinessData.getInstance().getIsOpenFaceLiving();
        SDKLogUtils.log("静默活体检测是否开启 isOpenFaceLiving:" + isOpen);
        // A value of 0 turns the feature off; any other value goes ahead.
        if (isOpen == 0) {
            SDKLogUtils.log("静默活体检测关闭");
            return;
        }
        // After release the handler is null, so a released instance starts nothing.
        if (mHandler == null) return;
        if (!isEvsaVelRobotIsAlive()) {
            if (event != null) {
                event.onFaceLivingError(new EvsaVelResult(200008));
            }
            return;
        }
        // A task is only started when none is recorded. While an id is held, further calls do
        // nothing.
        if (faceLivingTaskId == null) {
            JSONObject json = new JSONObject().put("aitype", 12).put("firm", 0);
            json.put("mode", 2);
            json.put("timeinterval", 1000);
            json.put("timeout", 10000);
            json.put("captureunlimit", 0);
            // The taskid comes from an SDK option string, and the userid is the SDK's current user
            // id.
            json.put("taskid", EvsaVelCoreSDK.GetSDKOptionString(29));
            json.put("userid", EvsaVelSDK.getInstance().myUserid);
            // The returned id is what every callback below compares against.
            faceLivingTaskId = evsaVelAiRobot.startCustomAiAbility(json, this);
        }
    }

    /**
     * 延迟开启静默活体检测
     *
     * @param time 延迟时间
     */
    public void delayRequestStartFaceLivingTest(int time) {
        // The handler runs stopFaceLiving and then requestStartFaceLiving after time has passed.
        if (mHandler != null) {
            mHandler.sendEmptyMessageDelayed(FACE_LIVING, time);
        }
    }

    public void stopFaceLiving() {
        if (mHandler == null) return;
        if (!isEvsaVelRobotIsAlive()) {
            if (event != null) {
                event.onFaceLivingError(new EvsaVelResult(200008));
            }
            return;
        }
        // With no recorded task there is nothing to stop. This method does not clear the id; the
        // finish or error callback, or stop(), does that.
        if (faceLivingTaskId == null) {
            return;
        }
        JSONObject json = new JSONObject();
        json.put("taskid", faceLivingTaskId);
        json.put("robotid", evsaVelAiRobot.getRobotId());
        json.put("aitype", 4);
        evsaVelAiRobot.stopCustomAiAbility(json);
    }

    @Override
    public void onAIError(String taskId, EvsaVelResult evsaVelResult) {
        // Errors from other tasks are ignored. Clearing the id lets the next request start a new
        // task.
        if (taskId.equals(faceLivingTaskId)) {
            if (event != null) {
                event.onFaceLivingError(evsaVelResult);
            }
            faceLivingTaskId = null;
        }
    }

    @Override
    public void onAIFinish(String taskId) {
        if (taskId.equals(faceLivingTaskId)) {
            SDKLogUtils.log("静默活体检测结束", "taskId：" + taskId);
            faceLivingTaskId = null;
        }
    }

    @Override
    public void onAIPrepare(String taskId) {
        if (taskId.equals(faceLivingTaskId)) {
            SDKLogUtils.log("静默活体检测开始", "taskId：" + taskId);
        }
    }

    @Override
    public void onAIResult(String taskId, JSONObject result) {
        if (taskId.equals(faceLivingTaskId)) {
            SDKLogUtils.log("静默活体检测结果", "taskId：" + taskId);
            SDKLogUtils.log("静默活体检测结果", "result：" + result.toString());
            try {
                // Any exception thrown while handling the result is reported to the listener as
                // code 9.
                faceLivingTestResult(taskId, result);
            } catch (Exception e) {
                if (event != null) {
                    event.onFaceLivingError(new EvsaVelResult(9));
                }
            }
        }
    }

    /**
     * Reads error, msg and living with optX defaults, so a missing error key counts as 0, which
     * means success, and a missing living key counts as false. For example,
     * {"error":0,"living":true} gives onFaceLivingSuccess(true), and {"error":5,"msg":"x"} gives
     * onFaceLivingError with code 5 and message x.
     */
    public void faceLivingTestResult(String taskId, JSONObject jsonObj) {
        // Asks the robot to stop the task as soon as a result arrives.
        stopFaceLiving();
        int error = jsonObj.optInt("error");
        String msg = jsonObj.optString("msg");
        int score = jsonObj.optInt("score");
        boolean living = jsonObj.optBoolean("living");
        if (error != 0) {
            if (event != null) {
                event.onFaceLivingError(new EvsaVelResult(error, msg));
            }
        } else {
            if (event != null) {
                event.onFaceLivingSuccess(living);
            }
        }
    }

    /**
     * Only re-requests; if a task id is still held, nothing new starts.
     */
    public void reStart() {
        requestStartFaceLiving();
    }

    /**
     * Clears the id even when the robot was not alive and no stop was sent, and cancels any
     * pending delayed restart.
     */
    public void stop() {
        stopFaceLiving();
        faceLivingTaskId = null;
        if (mHandler != null) {
            mHandler.removeMessages(FACE_LIVING);
        }
    }

    /**
     * Drops the handler, the listener and the shared instance. getInstance then creates a new
     * module, and this one can no longer start tasks.
     */
    public void release() {
        if (mHandler != null) {
            mHandler.removeMessages(FACE_LIVING);
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        event = null;
        faceLivingModule = null;
    }

    public interface FaceLivingEvent {
        void onFaceLivingSuccess(boolean living);

        void onFaceLivingError(EvsaVelResult result);
    }

    /**
     * Holds the module through a WeakReference, so queued messages do not keep a released module
     * reachable.
     */
    public static class FaceLivingHandler extends Handler {
        private WeakReference<FaceLivingModule> weakReferenceInstance;

        public FaceLivingHandler(FaceLivingModule module) {
            weakReferenceInstance = new WeakReference<>(module);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FaceLivingModule module = weakReferenceInstance.get();
            if (module != null) {
                if (msg.what == module.FACE_LIVING) {
                    module.stopFaceLiving();
                    module.requestStartFaceLiving();
                }
            }
        }
    }
}
