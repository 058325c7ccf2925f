/*
 * Validates a JSON parameter object before a recording flow starts, reporting the first failed
 * rule through a callback. A shared instance is created by getInstance with the listener passed on
 * its first call. checkParameterNull tests the login fields and then either the live-action
 * sequence alone or the required business fields. checkParameterLength caps field lengths and
 * requires a non-empty fileList. Each check either returns true without a callback, or sends one
 * message through handleErrorMsg with the user-parameter error code and returns false. release
 * clears the shared instance and listener so a later getInstance builds a fresh one.
 */
package com.evsavel.aiselfopenaccountsdk.component;

import com.evsavel.aiselfopenaccountsdk.component.model.CustomerErrorCode;
import com.evsavel.aiselfopenaccountsdk.util.business.StringUtil;
import com.soltetra.evsavel.util.json.JSONArray;
import com.soltetra.evsavel.util.json.JSONObject;

/**
 * @Description: 参数检查类
 */
class ComponentParamsCheck {
    /**
     * Shared instance, declared volatile so the unlocked read in getInstance's double-checked
     * locking sees a fully built object from other threads.
     */
    private static volatile ComponentParamsCheck mInstance;
    /**
     * Listener for failures. It may be null, in which case failed checks only return false.
     */
    private ComponentParamsCheckEvent event;

    /**
     * 回调接口
     */
    public interface ComponentParamsCheckEvent {
        /**
         * Called once per failed check with CustomerErrorCode.AC_ERROR_USER_PARAM_ERROR and a
         * message naming the first field that failed.
         */
        void onParamsCheckError(int errCode, String errMsg);
    }

    /**
     * Only the first call's event is kept. Later calls return the same instance and their event
     * argument has no effect until release resets mInstance.
     */
    public static ComponentParamsCheck getInstance(ComponentParamsCheckEvent event){
        if (mInstance == null){
            synchronized (ComponentParamsCheck.class){
                if (mInstance == null){
                    mInstance = new ComponentParamsCheck(event);
                }
            }
        }
        return mInstance;
    }

    public ComponentParamsCheck(ComponentParamsCheckEvent event) {
        this.event = event;
    }

    /**
     * Every failure uses the same error code, so callers can tell failures apart only by errMsg.
     */
    private void handleErrorMsg(String errMsg){
        if (event != null){
            event.onParamsCheckError(CustomerErrorCode.AC_ERROR_USER_PARAM_ERROR, errMsg);
        }
    }

    /**
     * 功能描述：参数长度检测
     *
     * @param param
     * @return boolean
     */
    public boolean checkParameterLength(JSONObject param) {
        // Fields are tested in a fixed order and only the first one over its limit is reported.
        // For example, a busType of 17 characters fails at once even if custName is also too long.
        String errMsg;
        if (param.optString("busType").length() > 16) {
            errMsg = "双录业务类别超出长度限制";
        } else if (param.optString("busSerialNumber").length() > 50) {
            errMsg = "业务流水号超出长度限制";
        } else if (param.optString("custID").length() > 20) {
            errMsg = "客户号超出长度限制";
        } else if (param.optString("custName").length() > 20) {
            errMsg = "客户名称超出长度限制";
        } else if (param.optString("socialType").length() > 12) {
            errMsg = "证件类别超出长度限制";
        } else if (param.optString("socialTypeName").length() > 100) {
            errMsg = "证件类别描述超出长度限制";
        } else if (param.optString("socialID").length() > 40) {
            errMsg = "证件编号超出长度限制";
        } else if (param.optString("socialBeginTime").length() > 8) {
            errMsg = "证件起始日期超出长度限制";
        } else if (param.optString("socialEndTime").length() > 8) {
            errMsg = "证件截止日期超出长度限制";
        } else if (param.optString("custRiskLevel").length() > 12) {
            errMsg = "客户风险等级超出长度限制";
        } else if (param.optString("custRiskLevelName").length() > 100) {
            errMsg = "客户风险等级描述超出长度限制";
        } else if (param.optString("prodCode").length() > 30) {
            errMsg = "产品代码超出长度限制";
        } else if (param.optString("prodName").length() > 200) {
            errMsg = "产品名称超出长度限制";
        } else if (param.optString("prodRiskLevel").length() > 12) {
            errMsg = "产品风险等级超出长度限制";
        } else if (param.optString("prodRiskLevelName").length() > 100) {
            errMsg = "产品风险等级描述超出长度限制";
        } else if (param.optString("sysID").length() > 12) {
            errMsg = "请求渠道超出长度限制";
        } else if (param.optString("sysIDName").length() > 100) {
            errMsg = "请求渠道描述超出长度限制";
        }  else {
            // Reached only when every length limit passes. A missing or empty fileList array still
            // fails, so short fields with no files return false.
            JSONArray fileList = param.optJSONArray("fileList");
            if (fileList == null || fileList.length() == 0) {
                errMsg = "文件列表不能为空";
            } else {
                return true;
            }
        }
        handleErrorMsg(errMsg);
        return false;
    }

    /**
     * 功能描述：参数空值检测
     *
     * @param param
     * @return boolean
     */
    public boolean checkParameterNull(JSONObject param) {
        String errMsg;

        if (StringUtil.isNullOrEmpty(param.optString("loginIp"))) {
            errMsg = "登录ip不能为空";
        } else if (StringUtil.isNullOrEmpty(param.optString("loginPort"))) {
            errMsg = "登录端口不能为空";
        } else if (StringUtil.isNullOrEmpty(param.optString("loginAppId"))) {
            errMsg = "应用Id不能为空";
        } else if (param.optBoolean("liveActionIsStart", false)) {
            String sequence = param.optString("liveActionSequence");

            if (!StringUtil.isNullOrEmpty(sequence)) {
                try {
                // liveActionSequence is JSON array text, and each element must be 1, 2, 5 or 6. So
                // "[1,5]" passes, while "[1,3]" fails on its second element.
                JSONArray jsonArray = new JSONArray(sequence);
                int count =jsonArray.length();

                // An empty array such as "[]" is rejected here rather than passing the loop with
                // nothing checked.
                if (count < 1){
                    handleErrorMsg("活体动作流程参数格式错误");
                    return false;
                }
                for (int i = 0; i < count; i++){
                    int action = jsonArray.getInt(i);
                    if (action == 1 ||
                         action == 2 ||
                         action == 5 ||
                         action == 6){
                        continue;
                    }
                    handleErrorMsg("活体动作流程参数格式错误");
                    return false;
                }
                } catch (RuntimeException e) {
                    // Any RuntimeException from parsing the text, or from reading an element as an
                    // int, is reported with the same format message.
                    handleErrorMsg("活体动作流程参数格式错误");
                    return false;
                }
                return true;
            } else {
                errMsg = "活体动作流程参数不能为空";
            }
        } else {
            // processBool defaults to true when absent, so the business-field checks run only when
            // it is explicitly false.
            if (param.optBoolean("processBool", true)){
                return true;
            }

            // Each field must be non-empty and they are checked in order. The first empty one
            // becomes the reported message.
            if (StringUtil.isNullOrEmpty(param.optString("busType"))) {
                errMsg = "双录业务类别不能为空";
            } else if (StringUtil.isNullOrEmpty(param.optString("busSerialNumber"))) {
                errMsg = "业务流水号不能为空";
            } else if (StringUtil.isNullOrEmpty(param.optString("custID"))) {
                errMsg = "客户号不能为空";
            } else if (StringUtil.isNullOrEmpty(param.optString("custName"))) {
                errMsg = "客户名称不能为空";
            } else if (StringUtil.isNullOrEmpty(param.optString("socialType"))) {
                errMsg = "证件类别不能为空";
            } else if (StringUtil.isNullOrEmpty(param.optString("socialTypeName"))) {
                errMsg = "证件类别描述不能为空";
            } else if (StringUtil.isNullOrEmpty(param.optString("socialID"))) {
                errMsg = "证件编号不能为空";
            } else if (StringUtil.isNullOrEmpty(param.optString("socialBeginTime"))) {
                errMsg = "证件起始日期不能为空";
            } else if (StringUtil.isNullOrEmpty(param.optString("socialEndTime"))) {
                errMsg = "证件截止日期不能为空";
            } else if (StringUtil.isNullOrEmpty(param.optString("custRiskLevel"))) {
                errMsg = "客户风险等级不能为空";
            } else if (StringUtil.isNullOrEmpty(param.optString("custRiskLevelName"))) {
                errMsg = "客户风险等级描述不能为空";
            } else if (StringUtil.isNullOrEmpty(param.optString("prodCode"))) {
                errMsg = "产品代码不能为空";
            } else if (StringUtil.isNullOrEmpty(param.optString("prodName"))) {
                errMsg = "产品名称不能为空";
            } else if (StringUtil.isNullOrEmpty(param.optString("prodRiskLevel"))) {
                errMsg = "产品风险等级不能为空";
            } else if (StringUtil.isNullOrEmpty(param.optString("prodRiskLevelName"))) {
                errMsg = "产品风险等级描述不能为空";
            } else if (StringUtil.isNullOrEmpty(param.optString("sysID"))) {
                errMsg = "请求渠道不能为空";
            } else if (StringUtil.isNullOrEmpty(param.optString("sysIDName"))) {
                errMsg = "请求渠道描述不能为空";
            } else if (StringUtil.isNullOrEmpty(param.optString("custRiskLevelFlag"))) {
                errMsg = "客户风险等级与产品或服务的风险等级是否匹配不能为空";
            } else if (StringUtil.isNullOrEmpty(param.optString("custProdServiceFlag"))) {
                errMsg = "客户与产品或服务是否三匹配不能为空";
            } else {
                return true;
            }
        }
        // Shared exit for every branch that set errMsg. The passing branches return true before
        // reaching this point.
        handleErrorMsg(errMsg);
        return false;
    }

    /**
     * After release, a caller still holding the old instance has a null listener, so its failed
     * checks return false silently.
     */
    public void release() {
        mInstance = null;
        event = null;
    }
}
