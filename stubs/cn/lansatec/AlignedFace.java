package cn.lansatec;

/**
 * Stand-in for the vendor's native face-liveness SDK (cn.lansatec, not served by any registry): the aligned face crop of a detection.
 */
public class AlignedFace {
    public int nChannel;
    public int width;
    public int height;
    public byte[] data;
}
