/*
 * Holds text-recognition task options with two modes, 1 for ID-card fields and 4 for general text;
 * no mode 2 or 3 is defined here.
 */
package com.soltetra.evsavel.ai.newai;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NewAIOcrOpt extends NewAIBaseOpt {

    @Retention(RetentionPolicy.SOURCE)
    public @interface BRAC_AI_OCR_MODE {
    }

    /**
     * 身份证信息提取核心模块
     */
    public static final int BRAC_AI_OCR_MODE_IDCARDRECOGNITION = 1;


    /**
     * 通用文本识别核心模块
     */
    public static final int BRAC_AI_OCR_MODE_COMMONRECOGNITION = 4;


    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }
}
