/*
 * Option holder for an automatic picture-capture task, with the vendor preset to SOLTETRA and the
 * numbers at 0. xMargin, yMargin and compareScore have getters but no setters, so this class
 * always reports 0 for them.
 */
package com.soltetra.evsavel.ai;

/** Options of an automatic picture-capture (AIC) task. */
public class AIAicOpt {

    private int mode;
    /**
     * setFirm can replace this default, including with null.
     */
    private AICommonOpt.BRAC_AI_FIRM firm = AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_SOLTETRA;
    private int xMargin;
    private int yMargin;
    /**
     * Null until setContent is called.
     */
    private String content;
    private int compareScore;
    private int timeOut;
    private int type;
    private int timeInterval;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public AICommonOpt.BRAC_AI_FIRM getFirm() {
        return firm;
    }

    public void setFirm(AICommonOpt.BRAC_AI_FIRM firm) {
        this.firm = firm;
    }

    public int getxMargin() {
        return xMargin;
    }

    public int getyMargin() {
        return yMargin;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getCompareScore() {
        return compareScore;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }
}
