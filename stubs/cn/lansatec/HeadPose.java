package cn.lansatec;

/**
 * Stand-in for the vendor's native face-liveness SDK (cn.lansatec, not served by any registry): head angles in degrees.
 */
public class HeadPose {
    public float pitch;
    public float yaw;
    public float roll;
}
