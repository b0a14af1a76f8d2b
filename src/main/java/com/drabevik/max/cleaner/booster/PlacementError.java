/*
 * Pairs an integer error code with a fixed description chosen in the constructor; neither changes
 * after construction.
 */
package com.drabevik.max.cleaner.booster;

public class PlacementError {
    private int errorCode;
    private String errorMessage;

    public PlacementError(int errorCode) {
        this.errorCode = errorCode;
        switch (errorCode) {
            case 1:
                this.errorMessage = "appPlacement is deactive";
                break;
            case 2:
                this.errorMessage = "cannot find adPlacement";
                break;
            case 3:
                this.errorMessage = "adPlacement return null";
                break;
            // Codes other than 1, 2 and 3 are kept as given but get an empty message.
            default:
                this.errorMessage = "";
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
