package com.soltetra.evsavel.ai;

/** Robot life cycle: created (online) and destroyed. */
public interface EvsaVelAIEvent {

    void onRobotCreate(String robotId);

    void onRobotDestroy(String robotId);
}
