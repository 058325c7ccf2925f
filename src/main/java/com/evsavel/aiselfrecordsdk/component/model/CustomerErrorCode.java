/*
 * Error codes from 2100001 to 2100007 reported as BusinessResult status values;
 * ProcessControlManage sends 2100002 when component parameters are missing.
 */
package com.evsavel.aiselfrecordsdk.component.model;

public class CustomerErrorCode {

    public static final int AC_ERROR_USER_EXIT = 2100001;           // 手动退出流程（用户退出）
    public static final int AC_ERROR_USER_PARAM_ERROR = 2100002;   // 参数有效性检测错误
    public static final int AC_ERROR_BUSINESS_PARAM = 2100003;     // 业务必传字段检测错误
    public static final int AC_ERROR_USER_TIME_OUT = 2100004;      // 等待超时
    public static final int AC_ERROR_USER_ENTERROOM = 2100005;     // 客户进入房间失败
    public static final int AC_ERROR_TO_AGENT = 2100006;          // 转坐席失败
    public static final int AC_ERROR_PERMISSION_DENIED = 2100007; // 权限未授权
}
