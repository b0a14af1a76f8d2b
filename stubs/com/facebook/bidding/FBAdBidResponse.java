// Stand-in for the Facebook Bidding Kit (not served): every bid request answers without a bid.
package com.facebook.bidding;

public class FBAdBidResponse {
    private final boolean success;
    private final double price;
    private final String payload;
    private final String errorMessage;

    public FBAdBidResponse(boolean success, double price, String payload, String errorMessage) {
        this.success = success;
        this.price = price;
        this.payload = payload;
        this.errorMessage = errorMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public double getPrice() {
        return price;
    }

    public String getPayload() {
        return payload;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Empty here, while the bidding kit's notifyWin and notifyLoss report the auction result to
     * the bidder.
     */
    public void notifyWin() {
    }

    public void notifyLoss() {
    }
}
