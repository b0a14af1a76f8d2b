/*
 * Requests one bid as a TaskGroup step. onStart creates the adapter for the vendor, tags it with
 * the request id and asks it for a bid, and the bid listener ends the task with onSuccess or
 * onFailure. The adapter is kept so the wrapper can pass it on after a win. If no adapter can be
 * created, the failure is posted through failTimer rather than reported inline. That way it
 * arrives after onStart returns, and onCancel can still cancel the pending post.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.os.Handler;

import java.util.Map;

public class SingleBidTask extends TaskGroup {

    private final VendorConfig vendor;
    private final Context context;

    private AdAdapter adapter;
    private HandlerTimer failTimer;
    /**
     * Holds the winning price for logging; callers read the adapter through getAdapter instead.
     */
    private double bidPrice;
    private String requestId;

    /**
     * Only a positive value with logging enabled delays the start; -1 leaves the delay off.
     */
    private static int debugDelayMs = -1;

    public SingleBidTask(Context context, VendorConfig vendor, String requestId) {
        this.vendor = vendor;
        this.context = context;
        this.requestId = requestId;
    }

    @Override
    public void onCancel() {
        super.onCancel();

        if (failTimer != null) {
            failTimer.cancel();
            failTimer = null;
        }
    }

    public AdAdapter getAdapter() {
        return adapter;
    }

    protected void startBid() {
        adapter = AdAdapter.create(context, vendor);
        if (adapter == null) {
            // The timer check keeps a repeated startBid from posting a second failure.
            if (failTimer == null) {
                failTimer = new HandlerTimer();
                failTimer.post(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> param = com.drabevik.max.cleaner.booster.EventReporter.buildParams(vendor);
                        param.put("reason", "create_adapter_failed");
                        com.drabevik.max.cleaner.booster.EventReporter.logEvent("adapter_failed", param, vendor.getEventLevel());

                        AdError2 error = AdErrorFactory.create(11);
                        AdLogger.log("[SingleBidTask:onStop]" + "  " + vendor.getVendorInfo() + ", failed: " + " " + error);
                        onFailure(error);
                    }
                });
            }
            return;
        }

        adapter.setWaterfallId(requestId);
        ((BidderAdapter) adapter).setBidListener(new BidListener() {
            @Override
            public void onBidSuccess(double priceInUSD) {
                bidPrice = priceInUSD;
                AdLogger.log("[SingleBidTask:onStop]" + "  " + vendor.getVendorInfo() + ", bidPrice = " + bidPrice);
                onSuccess();
            }

            @Override
            public void onBidFailed(AdError2 error) {
                AdLogger.log("[SingleBidTask:onStop]" + "  " + vendor.getVendorInfo() + ", failed: " + " " + error);
                onFailure(error);
            }
        });
        ((BidderAdapter) adapter).requestBid();
    }

    @Override
    protected void onStart() {
        AdLogger.log("[SingleBidTask:onStart]" + "  " + vendor.getVendorInfo());
        if (AdLogger.isEnabled() && debugDelayMs > 0) {
            //DEBUG: trigger load delay manually
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A task cancelled during the debug delay never starts bidding.
                    if (getState() != TaskState.CANCELED) {
                        startBid();
                    }
                }
            }, debugDelayMs);
        } else {
            startBid();
        }
    }
}
