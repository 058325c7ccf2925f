/*
 * Holds options for a composite face check task, with mode 1 for images and mode 2 for live
 * streams.
 */
package com.soltetra.evsavel.ai.newai;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NewAICfdOpt extends NewAIBaseOpt {

    @Retention(RetentionPolicy.SOURCE)
    public @interface BRAC_AI_CFD_MODE {
    }

    /**
     * 图片脸所属条件判断核心模块
     */
    public static final int BRAC_AI_CFD_MODE_IMAGECOMPOSITEFACEDETECT = 1;

    /**
     * 直播流脸所属条件判断核心模块
     */
    public static final int BRAC_AI_CFD_MODE_STREAMCOMPOSITEFACEDETECT = 2;

    /**
     * Stores any int unchecked.
     */
    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }
}
