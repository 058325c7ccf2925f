/*
 * Integer codes for the kinds of recording tips: face detection, face comparison, TTS model
 * download and ID card detection, plus a combined TIP_TYPE_ALL value.
 */
package com.evsavel.aiselfrecordsdk.config;

public class RecordTipType {

    //人脸检测
    public final static int TIP_TYPE_FACE_DETECT = 1;
    //人脸比对
    public final static int TIP_TYPE_FACE_COMPARE = 2;
    //tts模型
    public final static int TIP_TYPE_DOWNLOAD_TTS = 3;
    //身份证检测
    public final static int TIP_TYPE_ID_CARD_DETECT = 4;

    public final static int TIP_TYPE_ALL = 124;
}
