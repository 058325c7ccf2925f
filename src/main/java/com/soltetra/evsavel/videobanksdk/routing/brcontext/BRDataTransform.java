/*
 * Turns a business code and the caller's transfer model into the JSON video-call parameter, stores
 * both the code and that JSON in the shared config, and returns the JSON.
 */
package com.soltetra.evsavel.videobanksdk.routing.brcontext;

import android.content.Context;

import com.soltetra.evsavel.videobanksdk.common.basicutils.BRStringUtils;
import com.soltetra.evsavel.videobanksdk.routing.brcontext.videocall.BRVideoCallModel;

public class BRDataTransform {

    //视频呼叫入参数据转换
    public static String getVideoCallParameter(Context context, BRTransferModel model, String businessCode, BRGlobalConfig config) {
        BRVideoCallModel brVideoCallModel = new BRVideoCallModel();
        brVideoCallModel.setBusinessCode(businessCode);
        String businessExtra = model.getBusinessExtra();
        // When the extra is reported missing, the model field stays null instead of being set.
        if (!BRStringUtils.isNullOrEmpty(businessExtra)) {
            brVideoCallModel.setBusinessExtra(businessExtra);
        }
        // On failure toJson returns "", and that empty string is both stored in the config and
        // returned.
        String videoCallParameter = brVideoCallModel.toJson();
        config.setBusinessCode(businessCode);
        config.setVideoCallParameter(videoCallParameter);
        return videoCallParameter;
    }
}
