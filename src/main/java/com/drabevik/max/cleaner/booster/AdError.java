/*
 * Immutable code-and-message pair for ad failures, and the base of the AdError2 and AdError3
 * chain.
 */
package com.drabevik.max.cleaner.booster;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        // A null message becomes empty, so neither getter nor toString yields null text.
        this.message = message == null ? "" : message;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + "}";
    }
}
