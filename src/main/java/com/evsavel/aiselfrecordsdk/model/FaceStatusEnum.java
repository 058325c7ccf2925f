/*
 * Declares 29 states in four prefix groups: OK, eight Liveness_ states, seventeen Detect_ states
 * for face position, lighting, blur, occlusion, angle and distance, and three Error_ timeouts.
 * Declaration order fixes ordinal(), the key order EnumMap uses.
 */
package com.evsavel.aiselfrecordsdk.model;

/**
 * Face detection and liveness states; each may carry a prompt sound and tip text (FaceEnvironment).
 */
public enum FaceStatusEnum {
    OK,
    Liveness_OK,
    Liveness_Eye,
    Liveness_Mouth,
    Liveness_HeadUp,
    Liveness_HeadDown,
    Liveness_HeadLeft,
    Liveness_HeadRight,
    Liveness_HeadLeftRight,
    Detect_NoFace,
    Detect_FacePointOut,
    Detect_PoorIllumintion,
    Detect_ImageBlured,
    Detect_OccLeftEye,
    Detect_OccRightEye,
    Detect_OccNose,
    Detect_OccMouth,
    Detect_OccLeftContour,
    Detect_OccRightContour,
    Detect_OccChin,
    Detect_PitchOutOfUpMaxRange,
    Detect_PitchOutOfDownMaxRange,
    Detect_PitchOutOfLeftMaxRange,
    Detect_PitchOutOfRightMaxRange,
    Detect_FaceZoomIn,
    Detect_FaceZoomOut,
    Error_Timeout,
    Error_DetectTimeout,
    Error_LivenessTimeout
}
