/*
 * Integer codes that name categories of business dialogs, such as face detection, liveness, face
 * comparison, answer retry, TTS failures, AI errors and flow exit. The codes are not contiguous
 * (for example 9, 12 to 25, 27 and 29 are absent) and are not declared in numeric order, since 31
 * comes before 30. Code that switches on them must therefore not treat them as a range or an array
 * index.
 */
package com.evsavel.aiselfrecordsdk.config;

/**
 * describe:                对话框类型
 */
public class BusinessDialogType {
    public static final int BUSINESS_FACE_DETECT = 1;                 //人脸检测
    public static final int BUSINESS_FACE_LIVING = 2;                 //活体检测
    public static final int BUSINESS_FACE_COMPARE = 3;                 //人脸比对
    public static final int BUSINESS_ANSWER_RETRY = 4;                 //问题回答
    public static final int BUSINESS_RECORD_RETRY = 5;                 //录制视频弹框
    public static final int BUSINESS_ERROR_TIP = 6;                   //错误提示弹框
    public static final int BUSINESS_TTS_TIME_OUT = 7;                     //TTS合成超时
    public static final int BUSINESS_TTS_ERROR = 8;                  //TTS合成错误
    public static final int BUSINESS_OCR = 10;                  //OCR识别
    public static final int BUSINESS_AI_ERROR = 11;                  //AI错误
    public static final int BUSINESS_AI_OUT_LINE = 26;                  //AI断网提示
    public static final int BUSINESS_COMPLETE_CONFIRM = 28;                 //录制完成确认
    public static final int BUSINESS_ENTER_ROOM_ERROR = 31;                 //进入房间失败
    public static final int BUSINESS_STATUS_PREPARE = 30;                 //客户已准备
    public static final int BUSINESS_STOP = 32;                 //流程终止
    public static final int BUSINESS_EXIT = 33;                 //退出流程
    public static final int BUSINESS_FINISH_CONFIRM = 34;                 //流程结束


}
