/*
 * Holds task options with two modes, 1 for image input and 2 for a live stream.
 */
package com.soltetra.evsavel.ai.newai;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NewAILdOpt extends NewAIBaseOpt {


    @Retention(RetentionPolicy.SOURCE)
    public @interface BRAC_AI_LD_MODE {
    }

    /**
     * 图片核心模块
     */
    public static final int BRAC_AI_LD_MODE_FILE = 1;

    /**
     * 直播流核心模块
     */
    public static final int BRAC_AI_LD_MODE_STREAM = 2;


    /**
     * Any int is stored as given.
     */
    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }
}
