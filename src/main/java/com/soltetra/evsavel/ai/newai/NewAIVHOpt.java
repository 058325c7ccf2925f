/*
 * Option type for VH requests. setMode stores any int in the inherited mode field. The task id
 * getter and setter overrides keep the value in this class's own private taskId field.
 */
package com.soltetra.evsavel.ai.newai;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NewAIVHOpt extends  NewAIBaseOpt{
    @BRAC_AI_VH_MODE
    public static final int BRAC_AI_VH_MODE_RTMP = 1;

    private String taskId;

    @Retention(RetentionPolicy.SOURCE)
    public @interface BRAC_AI_VH_MODE{}
    @Override
    public void setMode(@BRAC_AI_VH_MODE int mode){
        this.mode = mode;
    }
    @Override
    public String getTaskId() {
        return taskId;
    }

    @Override
    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
