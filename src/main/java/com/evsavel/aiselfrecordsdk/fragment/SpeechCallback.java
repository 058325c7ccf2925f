package com.evsavel.aiselfrecordsdk.fragment;

/** 语音库自定义界面回传实现回调 */
public interface SpeechCallback {

    /**语音库座席初始化*/
    void onSpeechInit(boolean isSuccess,String error);

    /**语音库业务开始*/
    void onSpeechStart();

    /**语音库业务结束*/
    void onSpeechComplete();

    /**问答题信息获取*/
    void onQuestionAnswerLoad(String question, String provideAnswer, boolean isXunFeiBiuYuSDK);

    /**语音库开始转人工*/
    void onArtificialChange();

    /**语音库分段录制完成，可开始销售录制*/
    void onSpeechSegmentRecord(int segmentIndex);
}
