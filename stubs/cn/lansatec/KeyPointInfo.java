package cn.lansatec;

/**
 * Stand-in for the vendor's native face-liveness SDK (cn.lansatec, not served by any registry): the facial key points.
 */
public class KeyPointInfo {
    public float keyptScore;
    public int nkeypt;
    public PointF[] points;
}
