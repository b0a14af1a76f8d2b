// Stand-in for the InMobi SDK (com.inmobi.ads, not served; the code names it by this renamed class): answers as a network with no fill.
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InmobiNativeRequest {
    private final long placementId;
    private final InmobiNativeListener listener;
    private boolean preload;

    public InmobiNativeRequest(Context context, long placementId, InmobiNativeListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadFailed(InmobiNativeRequest.this,
                        new InmobiRequestStatus(InmobiRequestStatus.NO_FILL, "Ad request successful but no ad served."));
            }
        });
    }

    public void destroy() {
    }
}
