/*
 * Names the stages of the question-and-answer recording flow as integer points. They run from
 * LINK_INIT (-1) before anything starts, through playing, waiting and answering, to
 * LINK_ALL_COMPLETE, plus recovery points for resuming and for text-playback errors.
 */
package com.evsavel.aiselfopenaccountsdk.config;

public class ComponentRecordLink {

    public final static int LINK_INIT = -1;
    public final static int LINK_FIRST = 0;
    public final static int LINK_PRE_QUESTION = 1;//提前播放问题的流程点
    public final static int LINK_PLAYING_QUESTION = 2;//播放问题的流程点
    public final static int LINK_WAITING_ANSWER = 3;//等待录制视频回答的流程点
    public final static int LINK_ANSWER_ING = 4;//录制视频回答进行中的流程点
    public final static int LINK_PRE_RETRY_QUESTION = 5;//提前播放重试问题的流程点
    public final static int LINK_PRE_NEXT_QUESTION = 6;//一轮结束 需要提前播放下一轮问题
    public final static int LINK_ALL_COMPLETE = 7;//结束全部流程
    public final static int LINK_RESUME = 9;//响铃挂断再调用 关于视频流销毁未释放问题的容错
    public final static int LINK_PLAYING_ERROR = 10;//文字播放异常重呼机制
}
