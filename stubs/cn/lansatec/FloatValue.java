package cn.lansatec;

/**
 * Stand-in for the vendor's native face-liveness SDK (cn.lansatec, not served by any registry): a float passed by reference.
 */
public class FloatValue {
    private float value;

    public float get() {
        return value;
    }

    public void set(float value) {
        this.value = value;
    }
}
