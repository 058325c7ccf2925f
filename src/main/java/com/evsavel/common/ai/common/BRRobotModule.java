/*
 * Asks the SDK for a robot with this object as its event listener and keeps the returned
 * reference. The SDK's create and destroy callbacks then reach a single EvsaVelRobotEvent
 * listener. setEvent should be called before createRobot, because a callback that arrives with no
 * listener set is dropped.
 */
package com.evsavel.common.ai.common;

import android.content.Context;

import com.soltetra.evsavel.ai.EvsaVelAIEvent;
import com.soltetra.evsavel.ai.EvsaVelAIRobot;
import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.main.EvsaVelSDK;

/**
 * Holds one AI robot and forwards its create and destroy callbacks to a single EvsaVelRobotEvent
 * listener.
 */
public class BRRobotModule implements EvsaVelAIEvent {

    private Context mContext;
    private EvsaVelAIRobot mEvsaVelAiRobot;
    private EvsaVelRobotEvent mEvent;

    public BRRobotModule(Context context) {
        mContext = context;
    }

    public void setEvent(EvsaVelRobotEvent mEvent) {
        this.mEvent = mEvent;
    }

    /**
     * Only creates a robot when none is held or the held one is no longer alive, so repeated calls
     * reuse a live robot.
     */
    public void createRobot() {
        if (mEvsaVelAiRobot == null || !mEvsaVelAiRobot.isAlive()) {
            mEvsaVelAiRobot = EvsaVelSDK.getInstance(mContext).createRobot(this);
        }
    }

    /**
     * Only asks the SDK to destroy the robot by id. The field is cleared later, in onRobotDestroy,
     * when the SDK confirms.
     */
    public void destroyRobot() {
        if (mEvsaVelAiRobot != null) {
            EvsaVelSDK.getInstance(mContext).destroyRobot(mEvsaVelAiRobot.getRobotId());
        }
    }

    public EvsaVelAIRobot getRobot() {
        return mEvsaVelAiRobot;
    }

    /**
     * Same check as in BRBaseAiModule, without logging.
     */
    public boolean isEvsaVelRobotIsAlive(){
        if (mEvsaVelAiRobot == null) {
            return false;
        }
        if (mEvsaVelAiRobot.isAlive()) {
            return true;
        }
        return false;
    }

    @Override
    public void onRobotCreate(String robotId) {
        if (mEvent != null) {
            // Passes the robot held by this object, not the robotId argument, with result code 0.
            mEvent.onRobotCreate(mEvsaVelAiRobot, new EvsaVelResult(0));
        }
    }

    @Override
    public void onRobotDestroy(String robotId) {
        // Ignores destroy events for other robot ids. If no robot is held or robotId is null, the
        // check falls through, the field is cleared and the event is forwarded.
        if (mEvsaVelAiRobot != null && robotId != null && !robotId.equals(mEvsaVelAiRobot.getRobotId())) {
            return;
        }
        mEvsaVelAiRobot = null;
        if (mEvent != null) {
            // The listener always gets code 200014 here, whatever caused the destroy.
            mEvent.onRobotDestroy(new EvsaVelResult(200014));
        }
    }

    public interface EvsaVelRobotEvent {
        void onRobotCreate(EvsaVelAIRobot robot, EvsaVelResult result);

        void onRobotDestroy(EvsaVelResult result);
    }
}
