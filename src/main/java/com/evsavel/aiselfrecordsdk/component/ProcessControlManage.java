/*
 * Routes the SDK flow to its next screen: doNext turns a TargetModel int code into an explicit
 * Intent for one of four activities and starts it. For the recording step it first calls
 * getToRecordParam, which stamps status fields into the shared BusinessData component parameters.
 * When those parameters are absent, an error event goes to BRAiSelfRecordSDK and an Activity
 * context is finished.
 */
package com.evsavel.aiselfrecordsdk.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evsavel.aiselfrecordsdk.activity.PickIdCardActivity;
import com.evsavel.aiselfrecordsdk.activity.PrepareRecordActivity;
import com.evsavel.aiselfrecordsdk.activity.RecordVerifyActivity;
import com.evsavel.aiselfrecordsdk.activity.VideoVerifyActivity;
import com.evsavel.aiselfrecordsdk.component.model.BusinessResult;
import com.evsavel.aiselfrecordsdk.component.model.CustomerErrorCode;
import com.evsavel.aiselfrecordsdk.component.model.TargetModel;
import com.evsavel.aiselfrecordsdk.config.BusinessData;
import com.soltetra.evsavel.util.json.JSONObject;

class ProcessControlManage {

    public ProcessControlManage() {
    }

    public static void doNext(Context context, int targetModel) {
        Intent targetIntent;
        if (targetModel == TargetModel.TargetModelDefault.targetModel) {
            targetIntent = new Intent(context, PickIdCardActivity.class);
        } else if (targetModel == TargetModel.TargetModelFc.targetModel) {
            targetIntent = new Intent(context, VideoVerifyActivity.class);
        } else if (targetModel == TargetModel.TargetModelFcReadNum.targetModel) {
            targetIntent = new Intent(context, VideoVerifyActivity.class);
        } else if (targetModel == TargetModel.TargetModelRecordResult.targetModel) {
            targetIntent = new Intent(context, PrepareRecordActivity.class);
        } else if (targetModel == TargetModel.TargetModelRecord.targetModel) {
            // Runs before the intent is built, so BusinessData already holds the recording status
            // fields when RecordVerifyActivity starts.
            getToRecordParam(context);
            targetIntent = new Intent(context, RecordVerifyActivity.class);
        } else {
            // Any code outside 0 to 4, such as -1 or 7, opens the same screen as code 0.
            targetIntent = new Intent(context, PickIdCardActivity.class);
        }

        // NEW_TASK is needed because startActivity from a context that is not an Activity, such as
        // an application context, requires it.
        targetIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(targetIntent);
    }

    /**
     * 组装视频录制参数
     */
    public static void getToRecordParam(Context context) {

        JSONObject componentParam = BusinessData.getInstance().getComponentParam();
        if (componentParam == null) {
            BRAiSelfRecordSDK.getInstance().onVideoErrorEvent(new BusinessResult(CustomerErrorCode.AC_ERROR_USER_PARAM_ERROR, "请检查参数是否正确"));
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
            return;
        }
        // Both values are written as strings under literal keys not found in ComponentField, and
        // the object is then stored back through setComponentParam.
        componentParam.put("status", "4");
        componentParam.put("qualityStatus", "2");

        BusinessData.getInstance().setComponentParam(componentParam);
    }

}
