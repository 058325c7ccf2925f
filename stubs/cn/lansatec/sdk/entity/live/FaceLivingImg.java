package cn.lansatec.sdk.entity.live;

/**
 * Stand-in for the vendor's native face-liveness SDK (cn.lansatec, not served by any registry): the best living image of a session.
 */
public class FaceLivingImg {
    private final String encData;
    private final byte[] data;

    public FaceLivingImg(String encData, byte[] data) {
        this.encData = encData;
        this.data = data;
    }

    public String getEncData() {
        return encData;
    }

    public byte[] getData() {
        return data;
    }

    /** The image at the given JPEG quality; this stand-in keeps one encoding. */
    public byte[] getClipFaceData(int ratio) {
        return data;
    }
}
