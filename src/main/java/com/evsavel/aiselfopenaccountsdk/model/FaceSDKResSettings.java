/*
 * Links each liveness action in FaceStatusEnum to a raw sound resource through FaceEnvironment, so
 * a prompt sound can later be looked up per action.
 */
package com.evsavel.aiselfopenaccountsdk.model;

import com.evsavel.aiselfopenaccountsdk.R;

public class FaceSDKResSettings {

    /**
     * 为各Liveness状态设置提示音效资源ID
     */
    public static void initializeResId() {
        // Must run before any prompt is played. A status not registered here gets no sound from
        // this method.
        FaceEnvironment.setSoundId(FaceStatusEnum.Liveness_Bink, R.raw.aiselfopenaccount_liveness_eye);
        FaceEnvironment.setSoundId(FaceStatusEnum.Liveness_Mouth, R.raw.aiselfopenaccount_liveness_mouth);
        FaceEnvironment.setSoundId(FaceStatusEnum.Liveness_Nod, R.raw.aiselfopenaccount_notice_nod);
        FaceEnvironment.setSoundId(FaceStatusEnum.Liveness_Yaw, R.raw.aiselfopenaccount_notice_yaw);
    }
}
