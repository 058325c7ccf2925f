package cn.lansatec;

/**
 * Stand-in for the vendor's native face-liveness SDK (cn.lansatec, not served by any registry): the liveness scores of a face.
 */
public class LivenessScores {
    public long timestamp;
    public float rgbLive;
    public float paper;
    public float border;
    public float mask;
    public float card;
    public float mask3d;
    public float livingFromEvenlyColorImages;
}
