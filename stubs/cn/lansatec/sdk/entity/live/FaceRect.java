package cn.lansatec.sdk.entity.live;

/**
 * Stand-in for the vendor's native face-liveness SDK (cn.lansatec, not served by any registry): a face rectangle.
 */
public class FaceRect {
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public FaceRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
