/*
 * Checks the session JSON before login and reports the first failure as AC_ERROR_USER_PARAM_ERROR
 * to one registered listener. A single shared checker keeps the listener given when it was first
 * created, until release clears both.
 */
package com.evsavel.aiselfrecordsdk.component;

import com.evsavel.aiselfrecordsdk.component.model.CustomerErrorCode;
import com.evsavel.aiselfrecordsdk.util.business.StringUtil;
import com.soltetra.evsavel.util.json.JSONObject;

class ComponentParamsCheck {

    private ComponentParamsCheckEvent event;
    private static  ComponentParamsCheck mInstance;


    public ComponentParamsCheck(ComponentParamsCheckEvent event) {
        this.event = event;
    }

    /**
     * Later calls return the existing checker and ignore the listener passed in.
     */
    public synchronized static ComponentParamsCheck getInstance(ComponentParamsCheckEvent event) {
        if (mInstance ==null){
            mInstance = new ComponentParamsCheck(event);
        }
        return mInstance;
    }

    /**
     * 检查参数是否为空
     *
     * @param modelName 参数
     * @return 是否通过
     */
    public boolean checkParameterNull(JSONObject modelName) {
        String errorMsg;
        // The checks run in this order and stop at the first empty field; for example, when both
        // loginPort and loginIp are missing, only the port is reported.
        if (StringUtil.isNullOrEmpty(modelName.optString("loginPort"))) {
            errorMsg = "登录端口不能为空";
        } else if (StringUtil.isNullOrEmpty(modelName.optString("loginIp"))) {
            errorMsg = "登录ip不能为空";
        } else if (StringUtil.isNullOrEmpty(modelName.optString("loginAppId"))) {
            errorMsg = "应用Id不能为空";
        } else if (!modelName.optBoolean("processBool")
                && StringUtil.isNullOrEmpty(modelName.optString("busSerialNumber"))) {
            // Reached only when processBool is false or absent; when it is true, an empty
            // busSerialNumber passes.
            errorMsg = "业务流水号不能为空";
        } else {
            return true;
        }
        handleErrorMsg(errorMsg);
        return false;
    }

    /**
     * 检查参数长度
     *
     * @param modelName 参数
     * @return 是否通过
     */
    public boolean checkParameterLength(JSONObject modelName) {
        // A serial number of exactly 50 characters passes, and one of 51 fails.
        int busSerialNumberLimit = 50;
        String busSerialNumber = modelName.optString("busSerialNumber");
        if (busSerialNumber.length() > busSerialNumberLimit) {
            handleErrorMsg("业务流水号超出长度限制");
            return false;
        }

        return true;
    }

    /**
     * 处理错误信息
     *
     * @param errorMsg 错误信息
     */
    private void handleErrorMsg(String errorMsg) {

        // With no listener, including after release, the failure is not reported, yet the check
        // still returns false.
        if (event != null) {
            event.onParamsCheckError(CustomerErrorCode.AC_ERROR_USER_PARAM_ERROR, errorMsg);
        }
    }

    /**
     * 回调参数检查错误信息
     */
    public interface ComponentParamsCheckEvent {
        /**
         * 错误信息
         *
         * @param errorCode 错误代码
         * @param errorMsg  错误信息
         */
        void onParamsCheckError(int errorCode, String errorMsg);
    }

    public void release() {
        // Both are cleared so the next getInstance builds a checker bound to the new listener.
        mInstance = null;
        event = null;
    }
}
