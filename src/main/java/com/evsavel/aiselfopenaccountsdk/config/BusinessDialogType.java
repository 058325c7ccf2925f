/*
 * Numbers the dialog and flow-control events the business flow can raise, from face detection and
 * comparison prompts to retry, error, finish and exit confirmations. The values are not
 * contiguous, so code that switches on them must match exact numbers rather than ranges.
 */
package com.evsavel.aiselfopenaccountsdk.config;

public class BusinessDialogType {
    public static final int BUSINESS_FACE_DETECT = 1; //人脸检测
    public static final int BUSINESS_FACE_COMPARE = 2;//人证比对
    public static final int BUSINESS_ANSWER_RETRY = 3;//是否进入重试流程
    public static final int BUSINESS_RECORD_RETRY = 4;//是否进入录屏重试
    public static final int BUSINESS_ERROR_TIP = 5;//流程错误提示
    public static final int BUSINESS_TTS_TIME_OUT = 6;//问题播放超时流程重呼弹窗
    public static final int BUSINESS_TTS_ERROR = 7;//问题播放异常流程重呼弹窗
    public static final int BUSINESS_AI_ERROR = 11;//AI出现错误提示 (导致客户无法进入流程)比如模型丢失,配置文件丢失,算法注册失败
    public static final int BUSINESS_AI_OUT_LINE = 26;//AI离线提示
    public static final int BUSINESS_FINISH_CONFIRM = 27;//流程过程中确认是否结束流程
    public static final int BUSINESS_COMPLETE_CONFIRM = 28;//流程结束提示框(流程完成无法再次进入)

    public static final int BUSINESS_STATUS_PREPARE = 30;//准备录屏(流程开始开启状态检测线程)
    public static final int BUSINESS_STOP = 32;//开始(结束)流程
    public static final int BUSINESS_EXIT = 33;//结束流程(失败过程中结束流程)

}
