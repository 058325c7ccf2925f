package com.evsavel.aiselfopenaccountsdk.model.business;

/**
 * 业务数据DataField定义类
 *
 */
public class BusinessDataField {

    /**
     * 获取图片的base64字段
     */
    public static final String FILE_BASE_64 = "fileBase64";

    /**
     * 获取图片的图片id
     */
    public static final String FILE_ID = "fileId";

    /**
     * 获取图片的fileKey
     */
    public static final String FILE_KEY = "fileKey";

    /**
     * 获取图片类型
     */
    public static final String FILE_TYPE = "fileType";
    /**
     * 文件对象列表
     */
    public static final String FILE_LIST = "fileList";
    /**
     * 话术字段
     */
    public static final String TYPE = "type";
    /**
     * 工号
     */
    public static final String EMP_ID = "empId";
}
