/*
 * Forwards a bid outcome first to the optional listener, then always to the adapter's own report
 * method, so the adapter hears it even when no listener is set.
 */
package com.drabevik.max.cleaner.booster;

/**
 * Hands an adapter's bid result to its bid listener.
 */
public class BidCallbackDispatcher {
    private BidListener listener;

    public void setListener(BidListener listener) {
        this.listener = listener;
    }

    public void notifySucceeded(AdAdapter adapter, double price) {
        if (listener != null) {
            listener.onBidSuccess(price);
        }
        adapter.reportBidSuccess(price);
    }

    public void notifyFailed(AdAdapter adapter, AdError2 error) {
        if (listener != null) {
            listener.onBidFailed(error);
        }
        adapter.reportBidFailed(error);
    }
}
