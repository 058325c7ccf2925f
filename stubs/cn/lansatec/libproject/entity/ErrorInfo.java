package cn.lansatec.libproject.entity;

/**
 * Stand-in for the vendor's native face-liveness SDK (cn.lansatec, not served by any registry): why a session failed.
 */
public class ErrorInfo {
    public final int errorCode;
    public final String errorMsg;

    public ErrorInfo(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
