/*
 * Loads ads for one vendor as a TaskGroup step. The first constructor lets startLoad create the
 * adapter later from the vendor config. The second reuses an adapter that already won a bid,
 * taking its placement and context from it. The adapter's listener ends the task with onFailure or
 * onSuccess, storing the ads first, and then drops the adapter reference. If no adapter can be
 * created, the failure is posted through retryTimer, so it arrives after onStart returns.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.os.Handler;

import java.util.List;
import java.util.Map;

public class SingleLoadTask extends TaskGroup {
    /**
     * Null until a load succeeds; getLoadedAds hands out this same list.
     */
    protected List<BaseAd> loadedAds;

    private final VendorConfig vendor;
    private final Context context;
    private String requestId;

    private AdAdapter adapter;
    /**
     * Used only to post the adapter-creation failure; onCancel cancels it.
     */
    private HandlerTimer retryTimer;

    /**
     * Only a positive value with logging enabled delays the start.
     */
    private static int debugDelayMs = -1;

    public SingleLoadTask(Context context, VendorConfig vendor, String requestId) {
        this.vendor = vendor;
        this.context = context;
        this.requestId = requestId;
    }

    public SingleLoadTask(AdAdapter adapter) {
        this.adapter = adapter;
        this.vendor = (VendorConfig) adapter.getPlacement();
        this.context = adapter.getAppContext();
    }

    @Override
    public void onCancel() {
        super.onCancel();

        // Cancels a load that is still in flight, as well as any pending failure post.
        if (adapter != null) {
            adapter.cancel();
            adapter = null;
        }
        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }
    }

    public List<BaseAd> getLoadedAds() {
        return loadedAds;
    }

    protected void startLoad() {
        // Keeps an adapter passed to the second constructor instead of creating a new one.
        if (adapter == null) {
            adapter = AdAdapter.create(context, vendor);
        }

        if (adapter == null) {
            // The timer check keeps a repeated startLoad from posting a second failure.
            if (retryTimer == null) {
                retryTimer = new HandlerTimer();
                retryTimer.post(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> param = com.drabevik.max.cleaner.booster.EventReporter.buildParams(vendor);
                        param.put("reason", "create_adapter_failed");
                        com.drabevik.max.cleaner.booster.EventReporter.logEvent("adapter_failed", param, vendor.getEventLevel());

                        AdError2 error = AdErrorFactory.create(11);
                        AdLogger.log("[SingleLoadTask:onStop]" + "  " + vendor.getVendorInfo() + ", failed: " + " " + error);
                        onFailure(AdErrorFactory.create(11));
                    }
                });
            }
            return;
        }

        adapter.setWaterfallId(requestId);
        adapter.setListener(new AdAdapter.LoadListener() {
            @Override
            public void onLoadResult(AdAdapter adapter, List<BaseAd> ads, AdError2 error) {
                if (ads != null && ads.size() > 0) {
                    AdLogger.log("[SingleLoadTask:onStop]" + "  " + vendor.getVendorInfo() + ") loaded " + ads.size() + " ads");
                } else {
                    AdLogger.log("[SingleLoadTask:onStop]" + "  " + vendor.getVendorInfo() + ", failed: " + " " + error);
                }

                // A non-null error wins even if ads came back, and loadedAds is left unset in that
                // case.
                if (error != null) {
                    onFailure(error);
                } else {
                    loadedAds = ads;
                    onSuccess();
                }

                // Cleared after the result so that a later onCancel does not cancel an adapter
                // that has already finished.
                SingleLoadTask.this.adapter = null;
            }
        });

        TraceWriter.beginSection("Trace#2" + this.getClass().getSimpleName());
        try {
            adapter.startLoad();
        } catch (Exception e) {
            try {
                CrashReporter.getInstance().logException(e);
            } catch (Throwable ex){
                // for safety
            }
        } finally {
            TraceWriter.endSection();
        }
    }

    @Override
    protected void onStart() {
        AdLogger.log("[SingleLoadTask:onStart]" + "  " + vendor.getVendorInfo());
        if (AdLogger.isEnabled() && debugDelayMs > 0) {
            //DEBUG: trigger load delay manually
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    // A task cancelled during the debug delay never starts loading.
                    if (getState() != TaskState.CANCELED) {
                        startLoad();
                    }
                }
            }, debugDelayMs);
        } else {
            startLoad();
        }
    }
}
