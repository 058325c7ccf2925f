/*
 * Holds the component's own integer error codes in the 2100000 range, for failures such as user
 * exit, bad or incomplete parameters, timeout and agent login.
 */
package com.evsavel.aiselfopenaccountsdk.component.model;

/**
 * 组件自定义错误码
 */
public class CustomerErrorCode {
    public static final int AC_ERROR_USER_EXIT = 2100001;//用户主动退出
    public static final int AC_ERROR_USER_PARAM_ERROR = 2100002;//用户参数错误
    public static final int AC_ERROR_BUSINESS_PARAM = 2100003;//用户数据不完整
    public static final int AC_ERROR_USER_TIME_OUT = 2100004;//用户超时
    public static final int AC_ERROR_TO_AGENT= 2100006;//敲人登录失败
}
