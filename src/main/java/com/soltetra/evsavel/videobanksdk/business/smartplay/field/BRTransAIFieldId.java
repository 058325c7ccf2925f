/*
 * Holds the JSON key names and command strings shared by the message handling in this package.
 * onHandleData matches the CMD constants against the "cmd" field and reads the other keys from the
 * message or from its data object.
 */
package com.soltetra.evsavel.videobanksdk.business.smartplay.field;

public class BRTransAIFieldId {

    public static final String ERROR = "error";
    /**
     * Key of the nested object that carries a command's parameters; onHandleData, ttsInit and
     * ttsResume all read it.
     */
    public static final String DATA = "data";
    public static final String TITLE = "title";
    /**
     * Carries the text passed along with the face check status.
     */
    public static final String MESSAGE = "message";
    public static final String CANCEL = "cancel";
    public static final String CONTENT = "content";
    public static final String SUBMIT = "submit";
    public static final String MSG = "msg";


    // TTS事件
    public static final String TASK = "task";
    public static final String TTS_PLAY = "ttsPlay";
    public static final String TTS_PLAY_PAUSE = "ttsPlayPause";
    public static final String ASR_START = "asrStart";
    public static final String ASR_END = "asrEnd";

    // 接收广播指令
    public static final String TTS_ASR_STATUS = "CMDASRStatus";
    // 视频流合成相关
    public static final String CMD_STREAM_PLAY_TTS = "CMDStreamPlayTTS";
    // TTS 初始化
    public static final String TTS_INIT = "CMDTTSInit";
    // TTS 播放状态 播放或暂停
    public static final String TTS_STATUS = "CMDTTSStatus";
    // TTS 播放数据
    public static final String TTS_PLAY_COVER = "CMDTTSPlayCover";
    // 人脸检测
    public static final String AI_CHECK_STATUS = "CMDAICheck";


    /**
     * ttsInit reads TYPE and SPEED from data, and ttsResume reads SPEED, INDEX and TEXT_INDEX.
     * TEXT_INDEX is also checked at the message's top level for cover playback.
     */
    public static final String TYPE = "type";
    public static final String SPEED = "speed";
    public static final String INDEX = "index";
    public static final String TEXT_INDEX = "textIndex";

    // 广播具体参数
    public static final String EXPECT_ANSWER = "expectAnswer";
    public static final String CUSTOMER_ANSWER = "customerAnswer";
    public static final String CHECK_QUESTION = "checkQuestion";
}
