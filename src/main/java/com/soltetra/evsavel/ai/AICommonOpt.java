package com.soltetra.evsavel.ai;

/** Options shared by the AI abilities. */
public class AICommonOpt {

    /** The vendor that serves an AI ability; firm is the code sent to the AI server. */
    public enum BRAC_AI_FIRM {
        BRAC_AI_FIRM_SOLTETRA(EvsaVelAIDefine.AIABILITY_FIRM_SOLTETRA),
        BRAC_AI_FIRM_ALIYUN(EvsaVelAIDefine.AIABILITY_FIRM_ALIYU),
        BRAC_AI_FIRM_IFLYTEK(EvsaVelAIDefine.AIABILITY_FIRM_IFLYTEK),
        BRAC_AI_FIRM_GALAXYSECURITIES(EvsaVelAIDefine.AIABILITY_FIRM_GALAXYSECURITIES);

        public int firm;

        BRAC_AI_FIRM(int firm) {
            this.firm = firm;
        }
    }
}
