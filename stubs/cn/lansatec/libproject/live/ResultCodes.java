package cn.lansatec.libproject.live;

/**
 * Stand-in for the vendor's native face-liveness SDK (cn.lansatec, not served by any registry): result codes.
 */
public class ResultCodes {

    /** A native result code. */
    public static class DetectResult {
        private int value;

        public DetectResult(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }
    }
}
