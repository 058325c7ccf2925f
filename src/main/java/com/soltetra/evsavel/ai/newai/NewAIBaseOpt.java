/*
 * Shared state for every AI task option type: a caller-made task id, a separately set task id, a
 * request object, a timeout and a mode that subclasses store through setMode.
 */
package com.soltetra.evsavel.ai.newai;

import com.soltetra.evsavel.EvsaVelCoreSDK;
import com.soltetra.evsavel.util.json.JSONObject;

public abstract class NewAIBaseOpt {

    private String createTaskId;            //用户生成的任务Id
    private int timeOut = 10 * 1000;        //任务超时时间
    private String taskId;                  //sdk回调的任务Id
    private JSONObject request;             //请求参数
    /**
     * -1 matches none of the mode constants, which are all positive, so it marks a mode never set.
     */
    protected int mode = -1;                //任务模式

    public String getCreateTaskId() {
        return createTaskId;
    }

    public int getMode() {
        return mode;
    }

    public JSONObject getRequest() {
        return request;
    }

    public String getTaskId() {
        return taskId;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Asks the core SDK for string option 29 and overwrites createTaskId on each call, so
     * getCreateTaskId returns null until this has run.
     */
    public String newTaskId() {
        // SDK选项29: 生成新的任务Id
        createTaskId = EvsaVelCoreSDK.GetSDKOptionString(29);
        return createTaskId;
    }

    public void setRequest(JSONObject request) {
        this.request = request;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }
}
