package cn.lansatec;

/**
 * Stand-in for the vendor's native face-liveness SDK (cn.lansatec, not served by any registry): receives errors raised inside the native detector.
 */
public interface NativeErrorListener {
    void onNativeError(int errorType, int errorCode, String errorLog, String remarkLog);
}
