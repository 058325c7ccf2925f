/*
 * TTS option type whose FILE and LIVEPLAY constants are the mode values NewAIParamCheck compares
 * against. setMode stores any int unchecked.
 */
package com.soltetra.evsavel.ai.newai;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NewAITtsOpt extends  NewAIBaseOpt{
    @BRAC_AI_TTS_MODE
    public static final int BRAC_AI_TTS_MODE_FILE = 1;
    public static final int BRAC_AI_TTS_MODE_LIVEPLAY = 2;
    @Retention(RetentionPolicy.SOURCE)
    public @interface BRAC_AI_TTS_MODE{}
    @Override
    public void setMode(@BRAC_AI_TTS_MODE int mode){
        this.mode = mode;
    }

}
