package cn.lansatec.sdk.entity.live;

/**
 * Stand-in for the vendor's native face-liveness SDK (cn.lansatec, not served by any registry): a detected face.
 */
public class FaceInfo {
    private final FaceRect rect;

    public FaceInfo(FaceRect rect) {
        this.rect = rect;
    }

    public FaceRect getRect() {
        return rect;
    }
}
