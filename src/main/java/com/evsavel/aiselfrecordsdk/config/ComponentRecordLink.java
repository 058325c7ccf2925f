/*
 * Integer codes for the stages of a recording flow, from the initial value -1 through question
 * playback, answering, retry or next question, completion, resume, playback error and OCR
 * submission.
 */
package com.evsavel.aiselfrecordsdk.config;

public class ComponentRecordLink {
    public final static int LINK_INIT = -1;
    public final static int LINK_FIRST = 0;
    public final static int LINK_PRE_QUESTION = 1;
    public final static int LINK_PLAYING_QUESTION = 2;
    /**
     * The codes skip 3, so they are not contiguous and cannot be used as a dense array index.
     */
    public final static int LINK_WAITING_ANSWER = 4;
    public final static int LINK_ANSWER_ING = 5;
    //重复录制问题
    public final static int LINK_PRE_RETRY_QUESTION = 6;
    //下一问题
    public final static int LINK_PRE_NEXT_QUESTION = 7;
    //全部完成
    public final static int LINK_ALL_COMPLETE = 8;
    //继续
    public final static int LINK_RESUME = 9;
    public final static int LINK_PLAYING_ERROR = 10;
    //OCR提交中
    public final static int LINK_OCR_ING = 11;
}
