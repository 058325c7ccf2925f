/*
 * String constants naming the keys that are read from the JSON objects returned by the AI robot.
 * Callers pass them to the optX methods instead of repeating the literals. Of these, only ERRNO is
 * read in the code shown here, in FileDetectUtil's result handling.
 */
package com.evsavel.common.ai.common;

/**
 * AI JSON解析字段
 *
 */
public class AiJsonField {

    /**
     * 错误号
     */
    public static final String ERRNO = "errno";

    /**
     * 结果
     */
    public static final String RESULT = "result";

    /**
     * 数字
     */
    public static final String NUM = "num";

    /**
     * 语音
     */
    public static final String AUDIO = "audio";

    /**
     * 人脸数
     */
    public static final String FACE_NUM = "facenum";

    /**
     * 姓名
     */
    public static final String NAME = "name";

    /**
     * 性别
     */
    public static final String SEX = "sex";

    /**
     * 住址
     */
    public static final String ADDRESS = "address";

    /**
     * 匹配分值
     */
    public static final String SCORE = "score";

    /**
     * 开始日期
     */
    public static final String START_DATE = "start_date";

    /**
     * 结束日期
     */
    public static final String END_DATE = "end_date";

    /**
     * 发证机关
     */
    public static final String ISSUE = "issue";

    /**
     * 人证核身资源分值
     */
    public static final String SRC1_SCORE = "src1_score";
    /**
     * Companion key to SRC1_SCORE, read from the same result object in the same way.
     */
    public static final String SRC2_SCORE = "src2_score";

    /**
     * 人证核身结果
     */
    public static final String LOCATIONS = "locations";

}
