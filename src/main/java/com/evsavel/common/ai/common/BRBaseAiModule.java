/*
 * Base state shared by the AI modules: open and stop flags, a result text, an error flag and the
 * robot the module works through. The robot is set from outside, and isEvsaVelRobotIsAlive checks
 * it before use. The record-tag hooks return 0 here unless a subclass overrides them.
 */
package com.evsavel.common.ai.common;

import com.evsavel.common.util.SDKLogUtils;
import com.soltetra.evsavel.ai.EvsaVelAIRobot;

/**
 * 人工智能模块基类
 *
 */
public class BRBaseAiModule {
    protected boolean isOpen;
    protected boolean isStop;
    protected String resultText;
    /**
     * Starts true, so a module counts as in error until something sets it false.
     */
    protected boolean isError = true;
    protected EvsaVelAIRobot mEvsaVelAiRobot;

    /**
     * 设置AIRobot
     */
    public void setEvsaVelAiRobot(EvsaVelAIRobot evsaVelAiRobot) {
        this.mEvsaVelAiRobot = evsaVelAiRobot;
    }

    /**
     * 设置是否打开
     */
    public void setOpen(boolean flag) {
        isOpen = flag;
    }

    /**
     * 停止操作
     */
    public void stop() {
        // Only sets the flag; nothing in this class reads it.
        isStop = true;
    }

    /**
     * 更新录像TAG
     */
    public int updateRecordTag() {
        // The base version does nothing and reports 0.
        return 0;
    }

    /**
     * 添加录像Tag
     */
    public int addRecordTag() {
        return 0;
    }

    /**
     * Returns false and logs a different message for each case: no robot set, or a robot that
     * reports it is not alive.
     */
    public boolean  isEvsaVelRobotIsAlive(){
        if (mEvsaVelAiRobot == null) {
            SDKLogUtils.log("机器人不存在");
            return false;
        }
        if (mEvsaVelAiRobot.isAlive()) {
            return true;
        }
        SDKLogUtils.log("机器人已离线");
        return false;
    }

}
