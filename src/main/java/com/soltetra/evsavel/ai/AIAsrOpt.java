/*
 * Option holder for a speech-recognition task. Three nested enums give mode, language and service
 * type, each wrapping the integer code from EvsaVelAIDefine that callers read through its public
 * field. Defaults are live stream, Chinese, the IAT service and the SOLTETRA vendor; ints start at
 * 0, the strings and JSON at null. T appears in no field or method, and vadCheckTime has a getter
 * but no setter, so it stays 0.
 */
package com.soltetra.evsavel.ai;

import com.soltetra.evsavel.ai.newai.NewAIAsrOpt;
import com.soltetra.evsavel.util.json.JSONObject;

/** Options of a speech-recognition (ASR) task; T names the kind of tag option it carries. */
public class AIAsrOpt<T> {

    /**
     * Defaults come from the field initialisers; a setter given null replaces them with null.
     */
    private BRAC_AI_ASR_MODE mode = BRAC_AI_ASR_MODE.BRAC_AI_ASR_MODE_LIVESTREAM;
    private BRAC_AI_ASR_TYPE type = BRAC_AI_ASR_TYPE.BRAC_AI_ASR_TYPE_CHINESE;
    private BRAC_AI_ASR_SVC_TYPE svcType = BRAC_AI_ASR_SVC_TYPE.BRAC_AI_ASR_SVC_IAT;
    private AICommonOpt.BRAC_AI_FIRM firm = AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_SOLTETRA;
    private int timeOut;
    private String content;
    /**
     * Two boolean switches, both false until set.
     */
    private boolean flags;
    private boolean symbol;
    /**
     * silenceTime can be set, but vadCheckTime, declared next to it, has no setter and keeps 0.
     */
    private int silenceTime;
    private int vadCheckTime;
    private String appId;
    private String token;
    private String ability;
    private String aiAddrUrl;
    /**
     * Extra parameters as a JSON object, held by reference, so later edits by the caller show
     * here.
     */
    private JSONObject param;
    /**
     * Typed as the nested AsrTagOpt, not as T.
     */
    private AsrTagOpt tagOpt;

    /**
     * Each constant keeps its wire code in mode; use that field rather than ordinal(), since the
     * codes come from EvsaVelAIDefine and need not follow declaration order.
     */
    public enum BRAC_AI_ASR_MODE {
        BRAC_AI_ASR_MODE_FILESTREAM(EvsaVelAIDefine.EVSAVEL_ASRMODE_FILESTREAM),
        BRAC_AI_ASR_MODE_LIVESTREAM(EvsaVelAIDefine.EVSAVEL_ASRMODE_LIVESTREAM),
        BRAC_AI_ASR_MODE_TAGRECORD(EvsaVelAIDefine.EVSAVEL_ASRMODE_TAGRECORD),
        BRAC_AI_ASR_MODE_KEYWORDRECOGNITION(EvsaVelAIDefine.EVSAVEL_ASRMODE_KEYWORDRECOGNITION),
        BRAC_AI_ASR_MODE_DIGITRECOGNITION(EvsaVelAIDefine.EVSAVEL_ASRMODE_DIGITRECOGNITION),
        BRAC_AI_ASR_MODE_VOICETOTEXT_RECOGNITION(EvsaVelAIDefine.EVSAVEL_ASRMODE_VOICETOTEXT_RECOGNITION);

        /**
         * Public and not final, so an assignment anywhere changes it for every user of the
         * constant.
         */
        public int mode;

        BRAC_AI_ASR_MODE(int mode) {
            this.mode = mode;
        }
    }

    /**
     * Recognition language; the code is read from type.
     */
    public enum BRAC_AI_ASR_TYPE {
        BRAC_AI_ASR_TYPE_NUMBER(EvsaVelAIDefine.EVSAVEL_ASRTYPE_NUMBER),
        BRAC_AI_ASR_TYPE_CHINESE(EvsaVelAIDefine.EVSAVEL_ASRTYPE_CHINESE),
        BRAC_AI_ASR_TYPE_ENGLISH(EvsaVelAIDefine.EVSAVEL_ASRTYPE_ENGLISH),
        BRAC_AI_ASR_TYPE_UIGHUR(EvsaVelAIDefine.EVSAVEL_ASRTYPE_UIGHUR);

        public int type;

        BRAC_AI_ASR_TYPE(int type) {
            this.type = type;
        }
    }

    /**
     * Service kind; the code is read from svcType.
     */
    public enum BRAC_AI_ASR_SVC_TYPE {
        BRAC_AI_ASR_SVC_IAT(EvsaVelAIDefine.EVSAVEL_ASRSVC_IAT),
        BRAC_AI_ASR_SVC_IATLP(EvsaVelAIDefine.EVSAVEL_ASRSVC_IATLP);

        public int svcType;

        BRAC_AI_ASR_SVC_TYPE(int svcType) {
            this.svcType = svcType;
        }
    }

    /** Answer tag of a recorded ASR task; the same as the new robot's. */
    public static class AsrTagOpt extends NewAIAsrOpt.AsrTagOpt {
    }

    /**
     * Returns the enum; its integer code is getMode().mode.
     */
    public BRAC_AI_ASR_MODE getMode() {
        return mode;
    }

    public void setMode(BRAC_AI_ASR_MODE mode) {
        this.mode = mode;
    }

    public BRAC_AI_ASR_TYPE getType() {
        return type;
    }

    public void setType(BRAC_AI_ASR_TYPE type) {
        this.type = type;
    }

    public BRAC_AI_ASR_SVC_TYPE getSvcType() {
        return svcType;
    }

    public void setSvcType(BRAC_AI_ASR_SVC_TYPE svcType) {
        this.svcType = svcType;
    }

    public AICommonOpt.BRAC_AI_FIRM getFirm() {
        return firm;
    }

    public void setFirm(AICommonOpt.BRAC_AI_FIRM firm) {
        this.firm = firm;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isFlags() {
        return flags;
    }

    public void setFlags(boolean flags) {
        this.flags = flags;
    }

    public boolean isSymbol() {
        return symbol;
    }

    public void setSymbol(boolean symbol) {
        this.symbol = symbol;
    }

    public int getSilenceTime() {
        return silenceTime;
    }

    public void setSilenceTime(int silenceTime) {
        this.silenceTime = silenceTime;
    }

    public int getVadCheckTime() {
        return vadCheckTime;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAbility() {
        return ability;
    }

    public void setAbility(String ability) {
        this.ability = ability;
    }

    public String getAiAddrUrl() {
        return aiAddrUrl;
    }

    public void setAiAddrUrl(String aiAddrUrl) {
        this.aiAddrUrl = aiAddrUrl;
    }

    public JSONObject getParam() {
        return param;
    }

    public void setParam(JSONObject param) {
        this.param = param;
    }

    public AsrTagOpt getTagOpt() {
        return tagOpt;
    }

    public void setTagOpt(AsrTagOpt tagOpt) {
        this.tagOpt = tagOpt;
    }
}
