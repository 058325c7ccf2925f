/*
 * Holds the options for a document and ID-card recognition task, where the caller chooses one of
 * six modes, numbered 1 to 6, for setMode.
 */
package com.soltetra.evsavel.ai.newai;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NewAIAicOpt extends NewAIBaseOpt {

    @Retention(RetentionPolicy.SOURCE)
    public @interface BRAC_AI_AIC_MODE {
    }

    /**
     * 证件抓拍识别
     */
    public static final int BRAC_AI_AIC_MODE_FACE_CAPTURE = 1;

    /**
     * 人证对比
     */
    public static final int BRAC_AI_AIC_MODE_FACE_COMPARE = 2;

    /**
     * 身份证正面信息提取
     */
    public static final int BRAC_AI_AIC_MODE_ID_CARD_FRONT_OCR = 3;

    /**
     * 身份证反面信息提取
     */
    public static final int BRAC_AI_AIC_MODE_ID_CARD_BACK_OCR = 4;


    /**
     * 银行卡
     */
    public static final int BRAC_AI_AIC_MODE_BANK_CARD_OCR = 5;

    /**
     * 护照, 港澳通行证及台湾通行证，驾驶证，行驶证，军官证
     */
    public static final int BRAC_AI_AIC_MODE_NORMAL_DOC_OCR = 6;

    /**
     * Stores any int without checking it against 1 to 6.
     */
    @Override
    public void setMode(int mode) {
        this.mode = mode;
    }
}
