package com.drabevik.max.cleaner.booster;

import android.content.Context;

/**
 * An express ad view built either from an app placement, mapped through AdTracker to the ad
 * placement to load, or directly from an ad placement.
 */
public class NativeBannerExpressAdView extends ExpressAdView {

    public interface ExpressAdViewListener {
        default void onAdClicked() {
        }

        default void onAdShown() {
        }
    }

    public NativeBannerExpressAdView(Context context, String appPlacement, boolean cpmEnabled) {
        // The app placement and cpmEnabled pick the ad placement to load, with the third argument
        // fixed at false.
        super(context, AdTracker.getAdPlacementToFetchLoad(appPlacement, cpmEnabled, false));
    }

    /**
     * Package-private; takes the ad placement as is, with no mapping.
     */
    NativeBannerExpressAdView(Context context, String adPlacement) {
        super(context, adPlacement);
    }
}
