package cn.lansatec;

/**
 * Stand-in for the vendor's native face-liveness SDK (cn.lansatec, not served by any registry): a face rectangle in pixels.
 */
public class FaceRect {
    public int x;
    public int y;
    public int width;
    public int height;
}
