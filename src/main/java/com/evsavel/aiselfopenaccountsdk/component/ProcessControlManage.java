/*
 * Drives the recording flow from the shared BusinessData. doNext opens either the live-action
 * preparation screen or the environment-detection screen. getToRecordParam adds alternate key
 * names to the stored component parameters. The rewrite depends on
 * AiSelfOpenAccountLibraryHelper.isHall: in that mode caller fields are copied under other keys,
 * and otherwise only busType may be converted. The edited object is stored back with fixed status
 * values.
 */
package com.evsavel.aiselfopenaccountsdk.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evsavel.aiselfopenaccountsdk.activity.AiSelfEnviromentDetectActivity;
import com.evsavel.aiselfopenaccountsdk.activity.PrepareVideoVerifyActivity;
import com.evsavel.aiselfopenaccountsdk.component.model.BusinessResult;
import com.evsavel.aiselfopenaccountsdk.component.model.CustomerErrorCode;
import com.evsavel.aiselfopenaccountsdk.config.AiSelfOpenAccountLibraryHelper;
import com.evsavel.aiselfopenaccountsdk.config.BusinessData;
import com.evsavel.aiselfopenaccountsdk.util.business.StringUtil;
import com.soltetra.evsavel.util.json.JSONObject;

class ProcessControlManage {

    public ProcessControlManage() {}

    /**
     * 根据活体动作开关启动具体的页面
     * @param context
     * @param liveActionIsStart
     */
    public static void doNext(Context context, int liveActionIsStart){
        Intent intent;
        // The screen is chosen from BusinessData's live-action flag: PrepareVideoVerifyActivity
        // when it is true, AiSelfEnviromentDetectActivity otherwise.
        if (BusinessData.getInstance().getLiveActionIsStart()){
            intent = new Intent(context, PrepareVideoVerifyActivity.class);
        } else {
            intent = new Intent(context, AiSelfEnviromentDetectActivity.class);
        }
        context.startActivity(intent);
    }

    public static void getToRecordParam(Context context){
        JSONObject toRecord = BusinessData.getInstance().getComponentParam();
        // Without stored parameters, the SDK error callback fires with the user-parameter error
        // code. When called from an Activity, that screen is also closed so the flow stops.
        if (toRecord == null){
            BRAiSelfOpenAccountSDK.getInstance().onVideoErrorEvent(
                    new BusinessResult(CustomerErrorCode.AC_ERROR_USER_PARAM_ERROR, "请检查参数是否正确"));
            if (context instanceof Activity){
                ((Activity) context).finish();
            }
            return;
        }
        String custName = toRecord.optString("custName");
        // In hall mode the caller's values are copied, not moved: custName stays and userName is
        // added with the same value, even when it is empty. The address and ID number below are
        // handled the same way.
        if (AiSelfOpenAccountLibraryHelper.isHall){
            toRecord.put("userName", custName);
        }

        String custAddress = toRecord.optString("socialAddress");
        if (AiSelfOpenAccountLibraryHelper.isHall){
            toRecord.put("idcardAddress", custAddress);
        }

        String custIdcard = toRecord.optString("socialID");
        if (AiSelfOpenAccountLibraryHelper.isHall){
            toRecord.put("idcardNum", custIdcard);
        }

        // 发证机关
        String issueOrg = toRecord.optString("IssueOrgName");
        if (!StringUtil.isNullOrEmpty(issueOrg)){
            toRecord.put("IssueOrgName", issueOrg);
        }
        // 性别
        String custSex = toRecord.optString("userSex");
        if (!StringUtil.isNullOrEmpty(custSex)){
            if (AiSelfOpenAccountLibraryHelper.isHall){
                toRecord.put("userSex", custSex);
            }
        }
        // 外部流水号
        String busSerNum = toRecord.optString("busSerialNumber");
        // From here on, each copy happens only when the source value is non-empty, so absent
        // fields add no empty alternate keys.
        if (!StringUtil.isNullOrEmpty(busSerNum)){
            if (AiSelfOpenAccountLibraryHelper.isHall){
                toRecord.put("thirdTradeNo", busSerNum);
            }
        }
        // 请求渠道
        String sysID = toRecord.optString("sysID");
        if (!StringUtil.isNullOrEmpty(sysID)){
            if (AiSelfOpenAccountLibraryHelper.isHall){
                toRecord.put("integratorCode", sysID);
            }
        }
        // 请求渠道名称
        String sysIDName = toRecord.optString("sysIDName");
        if (!StringUtil.isNullOrEmpty(sysIDName)){
            if (AiSelfOpenAccountLibraryHelper.isHall){
                toRecord.put("integratorName", sysIDName);
            }
        }
        // 业务类别
        String busType = toRecord.optString("busType");
        // busType is handled in both modes. In hall mode it is copied to businessCode. Otherwise
        // the exact string "Business01" is replaced by the integer 1, and any other value stays as
        // given.
        if (!StringUtil.isNullOrEmpty(busType)){
            if (AiSelfOpenAccountLibraryHelper.isHall){
                toRecord.put("businessCode", busType);
            } else {
                if (busType.equals("Business01")){
                    toRecord.put("busType", 1);
                }
            }
        }
        // 业务名称
        String busName = toRecord.optString("busTypeName");
        if (!StringUtil.isNullOrEmpty(busName)){
            if (AiSelfOpenAccountLibraryHelper.isHall){
                toRecord.put("businessName", busName);
            }
        }
        // 产品编号
        String productNumber = toRecord.optString("prodCode");
        // Unlike the other copies, productNumber is set whatever the value of isHall, as long as
        // prodCode is non-empty.
        if (!StringUtil.isNullOrEmpty(productNumber)){
            toRecord.put("productNumber", productNumber);
            toRecord.put("prodCode", productNumber);
        }
        // 产品名称
        String productName = toRecord.optString("prodName");
        if (!StringUtil.isNullOrEmpty(productName)){
            if (AiSelfOpenAccountLibraryHelper.isHall){
                toRecord.put("productName", productName);
            }
        }
        // status and qualityStatus are always overwritten with these fixed strings, whatever the
        // caller passed.
        toRecord.put("status", "4");
        toRecord.put("qualityStatus", "2");
        // Stores the updated object back so later BusinessData reads see the added keys.
        BusinessData.getInstance().setComponentParam(toRecord);
    }
}
