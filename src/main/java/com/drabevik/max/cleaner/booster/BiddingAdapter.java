package com.drabevik.max.cleaner.booster;

/**
 * A bidder adapter that keeps the last won bid; getBidPrice returns its price, or -1 without one.
 */
public interface BiddingAdapter extends BidderAdapter {
}
