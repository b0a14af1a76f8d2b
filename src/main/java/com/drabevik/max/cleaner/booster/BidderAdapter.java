package com.drabevik.max.cleaner.booster;

/**
 * An adapter whose network bids for the impression before it loads.
 */
public interface BidderAdapter {
    double getBidPrice();

    void requestBid();

    void setBidListener(BidListener listener);
}
