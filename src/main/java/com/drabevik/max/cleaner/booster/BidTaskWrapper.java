/*
 * Adapts a SingleBidTask to the task queue and turns its outcome into one BidResultCallback call:
 * the adapter on success, or the error on failure. The listener is dropped after that call or on
 * cancel, so it fires at most once and never after cancellation. release returns the vendor
 * config.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;

public class BidTaskWrapper extends Task {

    private VendorConfig vendor;
    private BidResultCallback listener;


    protected BidTaskWrapper(Context context, VendorConfig vendor, String requestId) {
        super(new SingleBidTask(context, vendor, requestId));
        this.vendor = vendor;
    }

    @Override
    protected void onSuccess() {
        if (listener != null) {
            // The adapter comes from the wrapped SingleBidTask, and the listener runs before the
            // base class handles the success.
            listener.onBidResult(this, null, ((SingleBidTask) getGroup()).getAdapter());
            listener = null;
        }
        super.onSuccess();
    }

    public VendorConfig release() {
        return vendor;
    }

    @Override
    public void cancel() {
        if (listener != null) {
            listener = null;
        }
        super.cancel();
    }

    @Override
    protected void onFailure(AdError2 e) {
        if (listener != null) {
            listener.onBidResult(this, e, null);
            listener = null;
        }
        super.onFailure(e);
    }

    public void setListener(BidResultCallback listener) {
        this.listener = listener;
    }

    public interface BidResultCallback {

        public void onBidResult(BidTaskWrapper task, AdError2 error, AdAdapter adapter);
    }
}
