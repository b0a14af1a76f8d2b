package com.drabevik.max.cleaner.booster;

/**
 * A bidder adapter that keeps the last won bid; safeLoad returns its price, or -1 without one.
 */
public interface BiddingAdapter extends BidderAdapter {
    double safeLoad();

    @Override
    default double getBidPrice() {
        return safeLoad();
    }
}
