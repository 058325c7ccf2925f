/*
 * Sends business commands through the SDK's asynchronous transfer channel and reduces each reply
 * to success or failure. queryRouteInfo builds a route-query model with its command and params,
 * then hands it to doBusinessRequest. That method stamps the shared envelope fields from the
 * EvsaVelSDK singleton, serializes the model to JSON and transfers it. The caller's callback gets
 * the inner data object only when the reply has errorCode 0 and a data object; otherwise it gets a
 * message.
 */
package com.soltetra.evsavel.videobanksdk.common.businessrequest;

import com.soltetra.evsavel.main.EvsaVelResult;
import com.soltetra.evsavel.main.EvsaVelSDK;
import com.soltetra.evsavel.transfer.BusinessTransferCallBack;
import com.soltetra.evsavel.util.json.JSONObject;
import com.soltetra.evsavel.videobanksdk.common.businessrequest.field.BRBusinessRequestId;
import com.soltetra.evsavel.videobanksdk.common.businessrequest.field.BRBusinessResponseId;
import com.soltetra.evsavel.videobanksdk.common.businessrequest.requestmodel.BRBaseModel;
import com.soltetra.evsavel.videobanksdk.common.businessrequest.requestmodel.BRQueryRouteModel;

import java.util.Random;

public class BRBusinessRequestManager {

    /**
     * 通用业务请求方法
     */
    private void doBusinessRequest(BRBaseModel baseModel, final BRBusinessRequestCallBack listener) {
        EvsaVelSDK evsaVelSDK = EvsaVelSDK.getInstance();

        //填充BaseModel
        baseModel.setRequestId(String.valueOf(new Random().nextInt(90000000)));
        baseModel.setUserId(evsaVelSDK.myUserid);
        baseModel.setAppId(evsaVelSDK.mLoginAppid);
        baseModel.setTimestamp(System.currentTimeMillis());

        //发起透传
        evsaVelSDK.asyncTransfer(baseModel.toJson(), new BusinessTransferCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                if (data != null) {
                    //判断errorCode
                    if (data.has(BRBusinessResponseId.ERROR_CODE) && data.getInt(BRBusinessResponseId.ERROR_CODE) == 0 && data.has(BRBusinessResponseId.DATA)) {
                        JSONObject dataJson = data.optJSONObject(BRBusinessResponseId.DATA);
                        if (dataJson != null) {
                            listener.onSuccess(dataJson);
                            return;
                        }
                    }
                    // Reached when the code is nonzero or missing, when data is missing, or when
                    // data is not an object.
                    listener.onFailure(data.optString(BRBusinessResponseId.MSG));
                } else {
                    listener.onFailure("");
                }
            }

            @Override
            public void onFailure(EvsaVelResult result) {
                // Transport-level failures pass the SDK result's errMsg straight through.
                listener.onFailure(result.errMsg);
            }
        });
    }

    /**
     * 查询排队信息
     */
    public void queryRouteInfo(BRQueryRouteModel.ParamsEntity paramsEntity, final BRBusinessRequestCallBack listener) {
        BRBaseModel baseModel = new BRQueryRouteModel();
        baseModel.setCommand(BRBusinessRequestId.QUERY_ROUTE_INFO);
        baseModel.setParams(paramsEntity);
        // The wrapper forwards both outcomes unchanged to the caller's listener.
        doBusinessRequest(baseModel, new BRBusinessRequestCallBack() {
            @Override
            public void onSuccess(JSONObject data) {
                listener.onSuccess(data);
            }

            @Override
            public void onFailure(String errorMsg) {
                listener.onFailure(errorMsg);
            }
        });
    }

}
