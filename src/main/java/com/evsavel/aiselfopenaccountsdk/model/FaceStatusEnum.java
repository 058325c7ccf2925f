/*
 * Liveness actions used as keys for prompt sounds.
 */
package com.evsavel.aiselfopenaccountsdk.model;

/**
 * Liveness各种状态
 */
public enum FaceStatusEnum {
    Liveness_Bink,
    Liveness_Mouth,
    Liveness_Nod,
    Liveness_Yaw,
}
