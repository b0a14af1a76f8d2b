// Stand-in for the Facebook Bidding Kit (not served): every bid request answers without a bid.
package com.facebook.bidding;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class FBAdBidRequest {

    public interface BidResponseCallback {
        void handleBidResponse(FBAdBidResponse response);
    }

    private final String appId;
    private final String placementId;
    private final FBAdBidFormat format;

    public FBAdBidRequest(Context context, String appId, String placementId, FBAdBidFormat format) {
        this.appId = appId;
        this.placementId = placementId;
        this.format = format;
    }

    /**
     * The stored app id, placement and format never reach any request here, unlike the kit, which
     * sends them to the bidder.
     */
    public void getFBBid(final BidResponseCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.handleBidResponse(new FBAdBidResponse(false, 0, null, "No bid"));
            }
        });
    }
}
