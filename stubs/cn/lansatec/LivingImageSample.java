package cn.lansatec;

/**
 * Stand-in for the vendor's native face-liveness SDK (cn.lansatec, not served by any registry): the best living image of a session.
 */
public class LivingImageSample {
    public int nChannels;
    public int width;
    public int height;
    public byte[] data;
    public String encData;
    public long timestamp;
    public float pitch;
    public float roll;
    public float yaw;
    public int faceId;
    public int rectX;
    public int rectY;
    public int rectWidth;
    public int rectHeight;
    public int stage;
    public int r;
    public int g;
    public int b;
    public float alpha;
    public float keypointScore;
    public int keypointCount;
    public PointF[] keypoints;
    public ExtraInfo extra;
}
