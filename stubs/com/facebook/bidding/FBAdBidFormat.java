// Stand-in for the Facebook Bidding Kit (not served): every bid request answers without a bid.
package com.facebook.bidding;

public enum FBAdBidFormat {
    BANNER_HEIGHT_50,
    BANNER_HEIGHT_90,
    BANNER_HEIGHT_250,
    INTERSTITIAL,
    NATIVE,
    REWARDED_VIDEO
}
