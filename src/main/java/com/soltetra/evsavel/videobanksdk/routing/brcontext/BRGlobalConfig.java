/*
 * Keeps one shared holder of per-session SDK values: business, product and integrator codes, the
 * video-call JSON and the caller's transfer model. It also keeps a list of activities that are
 * closed together. Values go in through plain setters (BRDataTransform, for example, writes the
 * code and the JSON) and are read back through getInstance. After release, the next getInstance
 * starts with every field unset and an empty list.
 */
package com.soltetra.evsavel.videobanksdk.routing.brcontext;

import android.app.Activity;

import com.soltetra.evsavel.videobanksdk.common.basicutils.BRLogUtils;

import java.util.ArrayList;
import java.util.List;

//SDK配置上下文
public class BRGlobalConfig {
    private static BRGlobalConfig mInstance;
    /**
     * Duplicate adds are ignored, so each activity appears once and is finished once.
     */
    private List<Activity> activityList = new ArrayList<>();
    private String businessCode;//业务大类
    private String businessName;//业务名
    private String productCode;//产品码
    private String integratorCode;
    private String videoCallParameter;//视频呼叫参数数据
    private BRTransferModel transferModel;

    private BRGlobalConfig() {
    }

    public static synchronized BRGlobalConfig getInstance() {
        if (mInstance == null) {
            mInstance = new BRGlobalConfig();
        }
        return mInstance;
    }

    public void addActivityInFloating(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
    }

    public void finishInFloatActivity() {
        if (!activityList.isEmpty()) {
            // Activities are finished in the order they were added. The list is emptied only after
            // the loop, so it is not changed while being iterated here.
            for (Activity item : activityList) {
                item.finish();
                BRLogUtils.e("FinishSaveActivity", item + "");
            }
            activityList.clear();
        }
    }

    public String getBusinessCode() {
        return businessCode;
    }

    public String getBusinessName() {
        return businessName;
    }

    public String getIntegratorCode() {
        return integratorCode;
    }

    public String getProductCode() {
        return productCode;
    }

    public BRTransferModel getTransferModel() {
        return transferModel;
    }

    public String getVideoCallParameter() {
        return videoCallParameter;
    }

    public void release() {
        if (mInstance != null) {
            mInstance = null;
        }
        // activityList is set at construction and never set to null in this class, so this clear
        // always runs on the instance being dropped.
        if (activityList != null) {
            activityList.clear();
        }
    }

    /**
     * Removing an activity that is not in the list leaves the list unchanged.
     */
    public void removeActivityInFloating(Activity activity) {
        if (!activityList.isEmpty()) {
            activityList.remove(activity);
        }
    }

    public void setBusinessCode(String businessCode) {
        this.businessCode = businessCode;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public void setIntegratorCode(String integratorCode) {
        this.integratorCode = integratorCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setTransferModel(BRTransferModel transferModel) {
        this.transferModel = transferModel;
    }

    public void setVideoCallParameter(String videoCallParameter) {
        this.videoCallParameter = videoCallParameter;
    }

}
