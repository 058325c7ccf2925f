/*
 * Holds string keys for dialog configuration. The first fifteen name the dialogs, and
 * BusinessDialogMessageConfig uses them both as component-parameter keys and as map keys. The
 * second group names the fields inside each dialog's JSON object. An override is applied only when
 * a key here equals the type string of a default DialogConfig, because the parser edits the
 * existing map entry for that key. For example, the value under "answerNoPass" can parse to an
 * object holding title, message, showMode and showType.
 */
package com.evsavel.aiselfrecordsdk.config;

/**
 * describe:                业务弹框类型
 */
public class BusinessDialogMessageType {
    public static final String FACE_LIVING_NO_PASS = "faceLivingNoPass";
    public static final String FACE_DETECT_OUT = "faceDetectOut";
    public static final String FACE_DETECT_MORE_FACE = "faceDetectMoreFace";
    public static final String FACE_DETECT_ERROR = "faceDetectError";
    public static final String FACE_DETECT_OUT_MAX_COUNT = "faceDetectOutMaxCount";
    public static final String FACE_COMPARE_NO_PASS = "faceCompareNoPass";
    public static final String FACE_COMPARE_ERROR = "faceCompareError";
    public static final String FACE_COMPARE_NO_PASS_MAX_COUNT = "faceCompareNoPassMaxCount";
    public static final String FACE_COMPARE_TIMEOUT = "faceCompareTimeOut";
    public static final String ANSWER_NO_PASS = "answerNoPass";
    public static final String ANSWER_TIMEOUT = "answerTimeOut";
    public static final String ANSWER_NO_PASS_MAX_COUNT = "answerNoPassMaxCount";
    public static final String RECORDING_SESSION_KEEP = "recordingSessionKeep";
    public static final String RECORDING_LINK_CLOSE = "recordingLinkClose";
    public static final String COMPLETE_RECORD_LINK_CLOSE = "completeRecordLinkClose";

    public static final String BUSINESS_DIALOG_SHOW_STYLE = "showModeStyle";
    public static final String BUSINESS_DIALOG_IS_SHOW = "isShow";
    /**
     * The parser ignores values other than 0 and 1 instead of mapping them to a dialog.
     */
    public static final String BUSINESS_DIALOG_SHOW_MODE="showMode";//配置弹框类型,,=>showModel 0:弹框 1:toast
    public static final String BUSINESS_DIALOG_MESSAGE="message";//配置弹框内容
    public static final String BUSINESS_DIALOG_TOAST_MESSAGE="toastMessage";//配置toast提示内容toastMessage

    public static final String BUSINESS_DIALOG_TYPE="type";//弹框类型
    /**
     * Items may be separated by an ASCII or full-width comma. Each item must be a single digit,
     * and the two items of a pair must differ.
     */
    public static final String BUSINESS_DIALOG_SHOW_TYPE="showType";//配置弹框按钮事件类型。格式：x 或 x,y（单按钮/双按钮）
    public static final String BUSINESS_DIALOG_TITLE="title";//配置弹框title
}
