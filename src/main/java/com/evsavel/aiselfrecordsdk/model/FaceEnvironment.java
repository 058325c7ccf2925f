package com.evsavel.aiselfrecordsdk.model;

import java.util.EnumMap;
import java.util.Map;

/**
 * The prompt sound (raw id) and tip text (string id) of each face status; 0 when none is set.
 */
public class FaceEnvironment {

    private static final Map<FaceStatusEnum, Integer> SOUNDS = new EnumMap<>(FaceStatusEnum.class);
    private static final Map<FaceStatusEnum, Integer> TIPS = new EnumMap<>(FaceStatusEnum.class);

    public static void setSoundId(FaceStatusEnum status, int rawId) {
        SOUNDS.put(status, rawId);
    }

    public static void setTipsId(FaceStatusEnum status, int stringId) {
        TIPS.put(status, stringId);
    }

    public static int getSoundId(FaceStatusEnum status) {
        Integer id = SOUNDS.get(status);
        return id == null ? 0 : id;
    }
}
