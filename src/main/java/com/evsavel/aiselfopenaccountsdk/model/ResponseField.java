/*
 * Names of response keys: user string, recording file name and path, tag data, and a file MD5
 * stored under the key "filemd5".
 */
package com.evsavel.aiselfopenaccountsdk.model;

public class ResponseField {
    public static final String LP_USER_STR = "lpUserStr";
    public static final String RECORD_FILE_NAME = "recordFileName";
    public static final String FILE_PATH = "filePath";
    public static final String RECORD_TAG_DATA = "recordTagData";
    public static final String MD5 = "filemd5";
}
