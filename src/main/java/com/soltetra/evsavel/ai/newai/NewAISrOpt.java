/*
 * Option type for SR requests. setMode stores any int in the inherited mode field, and the
 * annotation is kept only in source.
 */
package com.soltetra.evsavel.ai.newai;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NewAISrOpt extends  NewAIBaseOpt{
    @BRAC_AI_SR_MODE
    public static final int BRAC_AI_SR_MODE_STREAM = 2;
    @Retention(RetentionPolicy.SOURCE)
    public @interface BRAC_AI_SR_MODE{}
    @Override
    public void setMode(@BRAC_AI_SR_MODE int mode){
        this.mode = mode;
    }
}
