package cn.lansatec.jni;

/**
 * Stand-in for the vendor's native face-liveness SDK (cn.lansatec, not served by any registry): the native watermark library; there is nothing to free.
 */
public class WatermarkSdk {
    public void cwUninit() {
    }
}
