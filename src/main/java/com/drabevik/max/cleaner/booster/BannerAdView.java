/*
 * Builds a banner ad view for one app placement. The ad placement it loads from comes from
 * AdTracker.getAdPlacementToFetchLoad, and native ad types are registered with layouts from
 * getContentLayout. The listener wrapper forwards clicks and shows to a BannerAdListener and logs
 * analytics keyed by both app and ad placement. The viewed event is sent once per load cycle,
 * until reload clears the flag.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;

public class BannerAdView extends AdView {
    private boolean viewedReported;
    private String appPlacement;
    private String adPlacement;
    private int autoSwitchInterval = 0;

    /**
     * The placement lookup runs once for the super call and again for the field, and analytics
     * events use the field. Only the FACEBOOKNATIVEBANNER type is registered here.
     */
    public BannerAdView(Context context, String appPlacement, boolean cpmEnabled) {
        super(context, AdTracker.getAdPlacementToFetchLoad(appPlacement, cpmEnabled,false), "");
        this.appPlacement = appPlacement;
        this.adPlacement = AdTracker.getAdPlacementToFetchLoad(appPlacement, cpmEnabled,false);
        addAdType("FACEBOOKNATIVEBANNER",getContentLayout());
    }

    /**
     * forceLoad is passed as the load flag, so true takes the first preload-side ad placement even
     * when the app placement is inactive. The two extra native types are registered only when
     * NativeAdShowImageSwitch reads 2; a missing value counts as 0.
     */
    public BannerAdView(Context context, String appPlacement, boolean cpmEnabled, boolean forceLoad) {
        super(context, AdTracker.getAdPlacementToFetchLoad(appPlacement, cpmEnabled, forceLoad), "");
        this.appPlacement = appPlacement;
        this.adPlacement = AdTracker.getAdPlacementToFetchLoad(appPlacement, cpmEnabled, forceLoad);
        addAdType("FACEBOOKNATIVEBANNER",getContentLayout());
        if (ConfigHelper.getConfigIntDefault(0, new String[]{"Application","Modules","AppLock","NativeAdShowImageSwitch"}) == 2) {
            addAdType("ADXNATIVE",getContentLayout());
            addAdType("ADMOBNATIVE",getContentLayout());
        }
    }

    /**
     * Each call returns a new builder, so each registered ad type gets its own layout
     * configuration.
     */
    private LayoutConfigBuilder getContentLayout() {
        return new LayoutConfigBuilder(R.layout.tb)
                .setIconId(R.id.c0)
                .setTitleId(R.id.bq)
                .setCallToActionId(R.id.c8)
                .setMediaId(R.id.b9)
                .setDescriptionId(R.id.b4)
                .setAdChoicesId(R.id.bc);
    }

    @Override
    public void reload() {
        // Cleared before reloading, so the next onAdShown logs AdViewed again.
        viewedReported = false;
        super.reload();
    }

    @Override
    public void setAutoSwitchAd(int interval) {
        autoSwitchInterval = interval;
        super.setAutoSwitchAd(interval);
    }

    /**
     * A null listener still gets the analytics; only the forwarding is skipped.
     */
    public void setExpressAdViewListener(final BannerAdListener listener) {
        Logger.logDebug("ExpressAdWrapper", "AcbExpressAdWrapperView setExpressAdViewListener() appPlacement " + appPlacement + " adPlacement " + adPlacement);
        super.setExpressAdViewListener(new ExpressAdViewEventListener() {

            @Override
            public void onAdClicked(AdView acbExpressAdView) {

                if (listener != null) {
                    listener.onAdClicked();
                }

                Logger.logDebug("ExpressAdWrapper", "AcbExpressAdWrapperView setExpressAdViewListener() onAdClicked() " + "acbExpressAdView :" + acbExpressAdView);
                Analytics.logEvent("IA_APP_" + appPlacement + "_ExpressAd", new String[]{"AdClicked", adPlacement});
                Analytics.logEvent("IA_AD_" + adPlacement + "_ExpressAd", new String[]{"AdClicked", appPlacement});
            }

            @Override
            public void onAdShown(AdView acbExpressAdView) {

                if (listener != null) {
                    listener.onAdShown();
                }

                Logger.logDebug("ExpressAdWrapper", "AcbExpressAdWrapperView setExpressAdViewListener() onAdShown() acbExpressAdView " + acbExpressAdView);
                // onAdShown fires for each shown ad, so AdSwitched is logged on every call, while
                // AdViewed is logged only on the first call after construction or reload.
                if (!viewedReported) {
                    Analytics.logEvent("IA_APP_" + appPlacement + "_ExpressAd", new String[]{"AdViewed", adPlacement});
                    Analytics.logEvent("IA_AD_" + adPlacement + "_ExpressAd", new String[]{"AdViewed", appPlacement});
                    viewedReported = true;
                }
                Analytics.logEvent("IA_APP_" + appPlacement + "_ExpressAd", new String[]{"AdSwitched", adPlacement});
                Analytics.logEvent("IA_AD_" + adPlacement + "_ExpressAd", new String[]{"AdSwitched", appPlacement});
            }
        });
    }


    @Override
    public void setExpressAdViewListener(final ExpressAdViewEventListener listener) {
        super.setExpressAdViewListener(listener);
    }

    public interface BannerAdListener {

        public void onAdShown();

        public void onAdClicked();
    }
}
