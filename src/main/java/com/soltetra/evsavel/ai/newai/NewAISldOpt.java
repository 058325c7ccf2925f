/*
 * Option type for SLD requests whose setMode stores any int in the inherited mode field. The
 * SOURCE-retention annotation only marks the allowed constant for tooling.
 */
package com.soltetra.evsavel.ai.newai;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NewAISldOpt extends  NewAIBaseOpt{
    @BRAC_AI_SLD_MODE
    public static final int BRAC_AI_SLD_MODE_STREAM = 2;
    @Retention(RetentionPolicy.SOURCE)
    public @interface BRAC_AI_SLD_MODE{}

    @Override
    public void setMode(@BRAC_AI_SLD_MODE int mode){
        this.mode = mode;
    }
}
