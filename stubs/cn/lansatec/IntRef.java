package cn.lansatec;

/**
 * Stand-in for the vendor's native face-liveness SDK (cn.lansatec, not served by any registry): an int passed by reference.
 */
public class IntRef {
    public int value;
}
