/*
 * Keys used to read fields out of response payloads, plus one regular expression for splitting
 * answer strings. The key spellings differ from the request side, and these constants must be used
 * when parsing replies.
 */
package com.evsavel.aiselfopenaccountsdk.model.business;

public class BusinessResponseField {

    public static final String LIST = "list";
    public static final String FILE_NO = "fileNo";
    /**
     * Responses carry the trade id under the plain key "id".
     */
    public static final String TRADE_ID = "id";
    public static final String EXPECT_ANSWER = "expectAnswer";
    public static final String CHECK_NUM = "checkNum";
    /**
     * ERROR_CODE, ERRORCODE and ERR_CODE are three distinct keys: "errorCode", "errorcode" and
     * "errcode". Each matches only its exact spelling.
     */
    public static final String ERROR_CODE = "errorCode";
    public static final String ERRORCODE = "errorcode";
    public static final String CHECK_QUESTION = "checkQuestion";
    public static final String TYPE = "type";
    public static final String ANSWER_ERROR = "errorAnswerStr";
    public static final String ANSWER_RIGHT = "rightAnswerStr";
    public static final String CONTENT = "content";
    public static final String ITEM_SCORE = "itemScore";
    public static final String ITEM_DEDUCT = "itemDeduct";
    public static final String ITEM_SECOND_DEDUCT = "itemSecondDeduct";
    public static final String ITEM_KEY = "itemKey";
    public static final String ITEM_MAME = "itemName";
    public static final String ITEM_BENCHMARK = "itemBenchmark";
    public static final String FIELD_VALUE = "fieldValue";
    /**
     * Not a key but a regex character class that matches either an ASCII comma or a full-width
     * comma. For example, "A,B，C".split(EXPECT_ANSWER_SEPARATOR) gives ["A", "B", "C"].
     */
    public static final String EXPECT_ANSWER_SEPARATOR = "[,，]";
    public static final String COMPARE_NUM = "compareNum";
    public static final String DATA = "data";
    public static final String MSG = "msg";
    public static final String TRADE_NO = "tradeNo";
    public static final String CROWN_LESS_PHOTO_URL = "crownlessPhotoUrl";
    public static final String VIDEO_PATH = "videoPath";
    public static final String BROADCAST = "broadcast";
    public static final String ERR_CODE = "errcode";
    public static final String MPSSIM = "mpssim";
    public static final String AI_PIC_FILE_ID = "aiPicFileId";
    public static final String AI_PIC_UPLOAD_ID = "aiPicUploadId";
}
