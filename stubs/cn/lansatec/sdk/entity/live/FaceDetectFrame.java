package cn.lansatec.sdk.entity.live;

/**
 * Stand-in for the vendor's native face-liveness SDK (cn.lansatec, not served by any registry): a camera frame with the state it was taken in.
 */
public class FaceDetectFrame {
    public final byte[] data;
    public final int length;
    public final int width;
    public final int height;
    public final int flag;
    public final int bytePerRow;
    public final int channel;
    public final int quality;
    public final int state;
    public final int sourceType;
    public final int deviceVersion;
    public final int deviceState;
    public final int is3Dir;
    private FaceRect faceRect;

    public FaceDetectFrame(byte[] data, int length, int width, int height, int flag, int bytePerRow,
                           int channel, int quality, int state, int sourceType, int deviceVersion,
                           int deviceState, int is3Dir) {
        this.data = data;
        this.length = length;
        this.width = width;
        this.height = height;
        this.flag = flag;
        this.bytePerRow = bytePerRow;
        this.channel = channel;
        this.quality = quality;
        this.state = state;
        this.sourceType = sourceType;
        this.deviceVersion = deviceVersion;
        this.deviceState = deviceState;
        this.is3Dir = is3Dir;
    }

    public void setFaceRect(FaceRect faceRect) {
        this.faceRect = faceRect;
    }
}
