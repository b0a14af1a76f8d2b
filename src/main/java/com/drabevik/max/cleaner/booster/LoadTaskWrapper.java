/*
 * Adapts a SingleLoadTask to the task queue and reports its result through one LoadResultCallback
 * call. It is built either from a vendor config, which starts a fresh load, or from an adapter
 * that already holds a won bid, as insertBidder does. The listener is cleared after it delivers a
 * result or on cancel, so it fires at most once.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;

import java.util.List;

public class LoadTaskWrapper extends Task {

    private AdAdapter adapter;
    private VendorConfig vendor;
    private LoadResultCallback listener;


    protected LoadTaskWrapper(Context context, VendorConfig vendor, String requestId) {
        super(new SingleLoadTask(context, vendor, requestId));
        this.vendor = vendor;
    }

    protected LoadTaskWrapper(AdAdapter adapter) {
        super(new SingleLoadTask(adapter));
        // Only this constructor keeps the adapter, so getBidPrice and updateVendor act on an
        // adapter only for inserted bids.
        this.vendor = (VendorConfig) adapter.getPlacement();
        this.adapter = adapter;
    }

    @Override
    protected void onSuccess() {
        if (listener != null) {
            // The ads are read from the wrapped SingleLoadTask, which stores them just before it
            // calls onSuccess.
            listener.onLoadResult(this, ((SingleLoadTask) getGroup()).getLoadedAds(), null);
            listener = null;
        }
        super.onSuccess();
    }

    public VendorConfig release() {
        return vendor;
    }

    public float getBidPrice() {
        // A bidder adapter reports its bid price; otherwise the vendor's configured ecpm is used.
        if (adapter == null || !(adapter instanceof BidderAdapter)) {
            return vendor.getEcpm();
        } else {
            return (float) ((BidderAdapter) adapter).getBidPrice();
        }
    }

    @Override
    public void cancel() {
        if (listener != null) {
            listener = null;
        }
        super.cancel();
    }

    /**
     * Does nothing unless the task was built from a bidder adapter.
     */
    public void updateVendor(VendorConfig vendor) {
        if (adapter != null && adapter instanceof BidderAdapter) {
            adapter.setCurrentPlacement(vendor);
        }
    }

    @Override
    protected void onFailure(AdError2 e) {
        if (listener != null) {
            listener.onLoadResult(this, null, e);
            listener = null;
        }
        super.onFailure(e);
    }

    public void setListener(LoadResultCallback listener) {
        this.listener = listener;
    }

    public interface LoadResultCallback {

        public void onLoadResult(LoadTaskWrapper task, List<BaseAd> ads, AdError2 error);
    }
}
