/*
 * Option holder for a face-analysis task, with plain fields behind getters and most setters. The
 * vendor defaults to SOLTETRA, the numbers to 0 and the pictures and tag to null. image3 and
 * captureUnLimit have getters but no setter, so nothing in this class changes them from null and
 * false.
 */
package com.soltetra.evsavel.ai;

import android.graphics.Bitmap;

import com.soltetra.evsavel.ai.newai.NewAIAfrOpt;

/** Options of a face-analysis (AFR) task: detect on a picture or stream, or compare two faces. */
public class AIAfrOpt {

    private int mode;
    /**
     * setFirm accepts null, and getFirm then returns null instead of the default.
     */
    private AICommonOpt.BRAC_AI_FIRM firm = AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_SOLTETRA;
    private int timeInterval;
    private int timeOut;
    private int type;
    private boolean captureUnLimit;
    /**
     * Bitmaps are held by reference; recycling one elsewhere affects the bitmap this option
     * returns.
     */
    private Bitmap image1;
    private Bitmap image2;
    private Bitmap image3;
    /**
     * Null until setTagOpt is called; its type is the nested AfrTagOpt.
     */
    private AfrTagOpt tagOpt;

    /** Face tag of a recorded face task; the same as the new robot's. */
    public static class AfrTagOpt extends NewAIAfrOpt.AfrTagOpt {
    }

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

    public int getTimeInterval() {
        return timeInterval;
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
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

    public boolean isCaptureUnLimit() {
        return captureUnLimit;
    }

    public Bitmap getImage1() {
        return image1;
    }

    public void setImage1(Bitmap image1) {
        this.image1 = image1;
    }

    public Bitmap getImage2() {
        return image2;
    }

    public void setImage2(Bitmap image2) {
        this.image2 = image2;
    }

    public Bitmap getImage3() {
        return image3;
    }

    public AfrTagOpt getTagOpt() {
        return tagOpt;
    }

    public void setTagOpt(AfrTagOpt tagOpt) {
        this.tagOpt = tagOpt;
    }
}
