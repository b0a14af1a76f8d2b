// Stand-in for the InMobi SDK (com.inmobi.ads, not served; the code names it by this renamed class): answers as a network with no fill.
package com.drabevik.max.cleaner.booster;

public class InmobiRequestStatus {
    public static final int NO_FILL = 1;

    private final int statusCode;
    private final String message;

    public InmobiRequestStatus(int statusCode, String message) {
        this.statusCode = statusCode;
        this.message = message;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }
}
