package cn.lansatec;

/**
 * Stand-in for the vendor's native face-liveness SDK (cn.lansatec, not served by any registry): a camera frame handed to the detector.
 */
public class ScreenImage {
    public byte[] data;
    public int width;
    public int height;
    public Format format = Format.NV21;
    public Angle angle = Angle.ANGLE_0;
    public Mirror mirror = Mirror.NONE;
    public int coordMap;
    public int stageFlag;
    public long timestamp;
    public int r;
    public int g;
    public int b;
    public float alpha;

    public enum Format {
        NV21(0), BGR(1), RGBA(2);
        private final int value;
        Format(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public enum Angle {
        ANGLE_0(0), ANGLE_90(1), ANGLE_180(2), ANGLE_270(3);
        private final int value;
        Angle(int value) { this.value = value; }
        public int getValue() { return value; }
    }

    public enum Mirror {
        NONE(0), HORIZONTAL(1);
        private final int value;
        Mirror(int value) { this.value = value; }
        public int getValue() { return value; }
    }
}
