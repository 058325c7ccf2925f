/*
 * Collects the string names of JSON keys read from AI results, so every reader of those keys uses
 * the same spelling.
 */
package com.evsavel.aiselfopenaccountsdk.model;

public class AiJsonField {
    public static final String AUDIO = "audio";
    public static final String ERRNO = "errno";
    public static final String EXTENDED = "extended";
    public static final String FACE_NUM = "facenum";
    public static final String LOCATIONS = "locations";
    public static final String RESULT = "result";
    public static final String SCORE = "score";
    public static final String SRC1_SCORE = "src1_score";
    public static final String SRC2_SCORE = "src2_score";
    public static final String TEXT = "text";
}
