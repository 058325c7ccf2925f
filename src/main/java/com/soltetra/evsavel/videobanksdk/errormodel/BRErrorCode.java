/*
 * Holds the SDK's numeric result codes and turns a code into user-facing text through getErrorMsg,
 * which picks a string resource by testing the code against the fields in turn. Zero means the
 * business finished; failures use codes 100901 to 100918.
 */
package com.soltetra.evsavel.videobanksdk.errormodel;

import android.content.Context;

import com.soltetra.evsavel.videobanksdk.R;

public class BRErrorCode {
    //100901 业务平台返回数据为空
    public static int ERROR_EMPTY = 100901;
    //业务完成
    public static int ERROR_BUSINESS_COMPLETE = 0;
    //100902 获取服务队列失败
    public static int ERROR_SERVICE_QUEUE_GET_FAIL = 100902;
    //100903 获取业务大厅失败
    public static int ERROR_BUSINESS_HALL_GET_FAIL = 100903;
    //100904 进入业务大厅失败
    public static int ERROR_ENTER_BUSINESS_HALL_FAIL = 100904;
    //100905 进入排队失败
    public static int ERROR_ENTER_QUEUE_FAIL = 100905;
    //100906 路由参数异常
    public static int ERROR_ROUTING_PARAMETER = 100906;
    //100907 进入房间失败
    public static int ERROR_ENTER_ROOM_FAIL = 100907;
    //100908 中转数据异常
    public static int ERROR_AGENT_TRANSFER_DATA = 100908;
    //100909 中转路由数据异常
    public static int ERROR_AGENT_TRANSFER_ROUTING_DATA = 100909;
    //100910 对方断开通话
    public static int ERROR_DISCONNECT_CALL = 100910;
    //100911 用户挂断
    public static int ERROR_HANG_UP_BY_USER = 100911;
    //100912 视频会话失败
    public static int ERROR_VIDEO_SESSION = 100912;
    //100913 用户取消呼叫
    public static int ERROR_CANCEL_CALL_BY_USER = 100913;
    //100914 用户在排队过程中，手动取消排队
    public static int ERROR_CANCEL_QUEUE_BY_USER = 100914;
    //100915 服务通知异常
    public static int ERROR_SERVICE_NOTIFY = 100915;
    //100916 业务受理异常
    public static int ERROR_BUSINESS_FAIL = 100916;
    //100917 坐席挂断
    public static int ERROR_AGENT_CANCEL = 100917;
    //100918 权限被拒绝
    public static int ERROR_PERMISSION_DENIED = 100918;

    /**
     * Compares errorCode against the fields in an if-else chain and loads the matching string
     * resource from context; since the fields are not final, the comparison uses their values at
     * call time. ERROR_EMPTY, ERROR_DISCONNECT_CALL and ERROR_PERMISSION_DENIED have no branch and
     * get the fallback text.
     */
    public static String getErrorMsg(Context context, int errorCode) {
        // Fallback for any unmatched code, e.g. 123 gives text that starts with errorCode=123
        // followed by the undefined-message note.
        String errorMsg = "errorCode=" + errorCode + "undefined error message，please feedback to us";

        int resid;
         if (errorCode == ERROR_BUSINESS_COMPLETE) {
            resid = R.string.sdk_error_business_complete;
        } else if (errorCode == ERROR_SERVICE_QUEUE_GET_FAIL) {
            resid = R.string.sdk_error_service_queue_get_fail;
        } else if (errorCode == ERROR_BUSINESS_HALL_GET_FAIL) {
            resid = R.string.sdk_error_business_hall_get_fail;
        } else if (errorCode == ERROR_ENTER_BUSINESS_HALL_FAIL) {
            resid = R.string.sdk_error_enter_business_hall_fail;
        } else if (errorCode == ERROR_ENTER_QUEUE_FAIL) {
            resid = R.string.sdk_error_enter_queue_fail;
        } else if (errorCode == ERROR_ROUTING_PARAMETER) {
            resid = R.string.sdk_error_routing_parameter;
        } else if (errorCode == ERROR_ENTER_ROOM_FAIL) {
            resid = R.string.sdk_error_enter_room_fail;
        } else if (errorCode == ERROR_AGENT_TRANSFER_DATA) {
            resid = R.string.sdk_error_agent_transfer_data;
        } else if (errorCode == ERROR_AGENT_TRANSFER_ROUTING_DATA) {
            resid = R.string.sdk_error_agent_transfer_routing_data;
        } else if (errorCode == ERROR_HANG_UP_BY_USER) {
            resid = R.string.sdk_error_hang_up_by_user;
        } else if (errorCode == ERROR_VIDEO_SESSION) {
            resid = R.string.sdk_error_video_session;
        } else if (errorCode == ERROR_CANCEL_CALL_BY_USER) {
            resid = R.string.sdk_error_cancel_call_by_user;
        } else if (errorCode == ERROR_CANCEL_QUEUE_BY_USER) {
            resid = R.string.sdk_error_cancel_queue_by_user;
        } else if (errorCode == ERROR_SERVICE_NOTIFY) {
            resid = R.string.sdk_error_service_notify;
        } else if (errorCode == ERROR_BUSINESS_FAIL) {
            resid = R.string.sdk_error_business_fail;
        } else if (errorCode == ERROR_AGENT_CANCEL) {
            resid = R.string.sdk_error_agent_cancel;
        } else {
            // Unmatched codes return before context is used, so a null context only fails for
            // codes that have a branch.
            return errorMsg;
        }

        // The text comes from the app's string resources, so it follows the device locale.
        errorMsg = context.getString(resid);
        return errorMsg;
    }
}
