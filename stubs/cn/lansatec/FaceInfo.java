package cn.lansatec;

/**
 * Stand-in for the vendor's native face-liveness SDK (cn.lansatec, not served by any registry): one face of a detection.
 */
public class FaceInfo {
    public int detected;
    public int faceId;
    public FaceRect faceRect;
    public KeyPointInfo keypoints;
    public HeadPose headPose;
    public AlignedFace alignedFace;
    public ExtraInfo extra;
    public LivenessScores liveness;
}
