/*
 * Holds one global, static map from face status to a raw sound resource id, shared by all callers;
 * an unset status yields 0, which SoundPoolHelper treats as no sound.
 */
package com.evsavel.aiselfopenaccountsdk.model;

import java.util.EnumMap;

/**
 * 活体状态与提示音资源的对应
 */
public class FaceEnvironment {

    private static final EnumMap<FaceStatusEnum, Integer> SOUND_IDS = new EnumMap<>(FaceStatusEnum.class);

    public static void setSoundId(FaceStatusEnum status, int rawId) {
        SOUND_IDS.put(status, rawId);
    }

    public static int getSoundId(FaceStatusEnum status) {
        Integer id = SOUND_IDS.get(status);
        return id == null ? 0 : id;
    }
}
