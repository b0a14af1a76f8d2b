/*
 * Receives the outcome of a bid request: either a price in US dollars or an error.
 */
package com.drabevik.max.cleaner.booster;

public interface BidListener {
    void onBidSuccess(double priceInUSD);

    void onBidFailed(AdError2 error);
}
