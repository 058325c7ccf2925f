package com.evsavel.aiselfrecordsdk.model;

/**
 * Description：AI后台回来的回调关键字 结构
 */
public class ResponseField {

    /**
     * 录像文件地址
     */
    public static final String FILE_PATH = "filePath";
    /**
     * The key is all lower case, unlike the camelCase keys around it. Lookups are case-sensitive.
     */
    public static final String MD5 = "filemd5";
    /**
     * ai 录屏录像   SDK返回的文件key信息
     */
    public static final String RECORD_FILE_NAME = "recordFileName";
    /**
     * ai 录屏录像   SDK返回的文本信息
     */
    public static final String RECORD_TAG_DATA = "recordTagData";
    /**
     * ai 质检返回的全部json 返回的对content 的JSON
     */
    public static final String LP_USER_STR = "lpUserStr";
}
