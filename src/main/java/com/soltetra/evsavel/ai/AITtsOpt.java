/*
 * Option holder for a speech-synthesis task. Three nested enums give mode, voice and service type,
 * each wrapping an integer code from EvsaVelAIDefine in a public field. Defaults are file output,
 * female voice, the TTS service and the SOLTETRA vendor; the other ints start at 0 and the strings
 * and JSON at null. Every field has a getter and setter, and T appears in none of them.
 */
package com.soltetra.evsavel.ai;

import com.soltetra.evsavel.util.json.JSONObject;

/** Options of a speech-synthesis (TTS) task; T is left to the caller, as with the other AI options. */
public class AITtsOpt<T> {

    /**
     * Defaults come from these initialisers; a setter given null replaces them with null.
     */
    private BRAC_AI_TTS_MODE mode = BRAC_AI_TTS_MODE.BRAC_AI_TTS_MODE_FILE;
    private BRAC_AI_TTS_TYPE type = BRAC_AI_TTS_TYPE.BRAC_AI_TTS_TYPE_FEMALE_VOICE;
    private BRAC_AI_TTS_SVC_TYPE svcType = BRAC_AI_TTS_SVC_TYPE.BRAC_AI_TTS_SVC_TTS;
    private AICommonOpt.BRAC_AI_FIRM firm = AICommonOpt.BRAC_AI_FIRM.BRAC_AI_FIRM_SOLTETRA;
    private String content;
    /**
     * Rate, long-text flag, audio format and volume are plain ints, 0 until set.
     */
    private int speechRate;
    private int longTxt;
    private int audioFormat;
    private int volume;
    private String appId;
    private String token;
    private String ability;
    private String aiAddrUrl;
    /**
     * Held by reference, so later edits by the caller show here.
     */
    private JSONObject param;

    /**
     * Output mode: write a file or play live; the code sent is in mode.
     */
    public enum BRAC_AI_TTS_MODE {
        BRAC_AI_TTS_MODE_FILE(EvsaVelAIDefine.EVSAVEL_TTSMODE_FILE),
        BRAC_AI_TTS_MODE_LIVEPLAY(EvsaVelAIDefine.EVSAVEL_TTSMODE_LIVEPLAY);

        /**
         * Public and not final, so an assignment anywhere changes it for every user of the
         * constant.
         */
        public int mode;

        BRAC_AI_TTS_MODE(int mode) {
            this.mode = mode;
        }
    }

    /**
     * Voice gender; the code is read from type rather than from ordinal().
     */
    public enum BRAC_AI_TTS_TYPE {
        BRAC_AI_TTS_TYPE_MALE_VOICE(EvsaVelAIDefine.EVSAVEL_TTSTYPE_MALE_VOICE),
        BRAC_AI_TTS_TYPE_FEMALE_VOICE(EvsaVelAIDefine.EVSAVEL_TTSTYPE_FEMALE_VOICE);

        public int type;

        BRAC_AI_TTS_TYPE(int type) {
            this.type = type;
        }
    }

    /**
     * A single service kind, so svcType can only be its one code or, after setSvcType(null), null.
     */
    public enum BRAC_AI_TTS_SVC_TYPE {
        BRAC_AI_TTS_SVC_TTS(EvsaVelAIDefine.EVSAVEL_TTSSVC_TTS);

        public int svcType;

        BRAC_AI_TTS_SVC_TYPE(int svcType) {
            this.svcType = svcType;
        }
    }

    public BRAC_AI_TTS_MODE getMode() {
        return mode;
    }

    public void setMode(BRAC_AI_TTS_MODE mode) {
        this.mode = mode;
    }

    public BRAC_AI_TTS_TYPE getType() {
        return type;
    }

    public void setType(BRAC_AI_TTS_TYPE type) {
        this.type = type;
    }

    public BRAC_AI_TTS_SVC_TYPE getSvcType() {
        return svcType;
    }

    public void setSvcType(BRAC_AI_TTS_SVC_TYPE svcType) {
        this.svcType = svcType;
    }

    public AICommonOpt.BRAC_AI_FIRM getFirm() {
        return firm;
    }

    public void setFirm(AICommonOpt.BRAC_AI_FIRM firm) {
        this.firm = firm;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSpeechRate() {
        return speechRate;
    }

    public void setSpeechRate(int speechRate) {
        this.speechRate = speechRate;
    }

    public int getLongTxt() {
        return longTxt;
    }

    public void setLongTxt(int longTxt) {
        this.longTxt = longTxt;
    }

    public int getAudioFormat() {
        return audioFormat;
    }

    public void setAudioFormat(int audioFormat) {
        this.audioFormat = audioFormat;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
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
}
