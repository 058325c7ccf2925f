package com.soltetra.evsavel.util.json;

/** Unchecked JSON error, as the SDK's callers expect (they call put/get without try). */
public class JSONException extends RuntimeException {

    public JSONException(String message) {
        super(message);
    }

    public JSONException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
