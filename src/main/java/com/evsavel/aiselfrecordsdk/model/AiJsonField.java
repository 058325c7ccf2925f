/*
 * String constants only, with no state; parsing code can share these key literals, such as "errno"
 * or "facenum", instead of retyping them.
 */
package com.evsavel.aiselfrecordsdk.model;

/**
 * Description：AI 后台返回的json关键字
 */
public class AiJsonField {

    public static final String SCORE = "score";
    public static final String SRC1_SCORE = "src1_score";
    public static final String SRC2_SCORE = "src2_score";
    public static final String LOCATIONS = "locations";
    public static final String AUDIO = "audio";
    public static final String FACE_NUM = "facenum";
    public static final String RESULT = "result";
    public static final String ERRNO = "errno";

}
