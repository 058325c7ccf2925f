package com.soltetra.evsavel.ai.param;

import com.soltetra.evsavel.util.json.JSONObject;

/**
 * Parameters of a liveness action: the action to perform, the pass level, and the circle the face
 * must stay in (centre and radius in video pixels).
 */
public class LdParam {

    private int actionType;
    private int passLevel;
    private int circleX;
    private int circleY;
    private int circleR;

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setPassLevel(int passLevel) {
        this.passLevel = passLevel;
    }

    public void setCircleX(int circleX) {
        this.circleX = circleX;
    }

    public void setCircleY(int circleY) {
        this.circleY = circleY;
    }

    public void setCircleR(int circleR) {
        this.circleR = circleR;
    }

    /** The "param" object of the liveness request. */
    public JSONObject getJsonObject() {
        return new JSONObject()
                .put("actiontype", actionType)
                .put("passlevel", passLevel)
                .put("circlex", circleX)
                .put("circley", circleY)
                .put("circler", circleR);
    }
}
