/*
 * Starts a one-ad native load for a pair of app and ad placements and reports the outcome to a
 * LoadListener and to analytics streams keyed by each placement. load logs the start, records the
 * fetch interval through NativeAdManagerWrapper, and asks the wrapped loader for one ad. Each
 * received NativeAd3 is wrapped in a NativeAd2 carrying both placement names. isLoading is set by
 * load and cleared by onAdFinished or cancel, and cancel does nothing unless it is set.
 */
package com.drabevik.max.cleaner.booster;

import com.drabevik.max.cleaner.booster.NativeAdLoader2.NativeLoadListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps one PlacementAdLoader and logs every step under both placement names. The inner loader is
 * created once, so after cancel later load calls get no callback.
 */
public class InnerNativeAdLoader {

    private String appPlacement;
    private String adPlacement;
    private PlacementAdLoader loader;
    private boolean isLoading;

    InnerNativeAdLoader(String appPlacement, String adPlacement) {
        this.appPlacement = appPlacement;
        this.adPlacement = adPlacement;
        // NativeAdCache.createLoader builds a non-positive PlacementAdLoader, so cancel destroys
        // its live request rather than letting it run on.
        this.loader = NativeAdCache.createLoader(adPlacement);
    }

    public interface LoadListener {
        void onLoadSucceeded(List<NativeAd2> ads);

        void onLoadFailed();
    }

    public void cancel() {
        // Skipping when not loading keeps canceled events from being logged for a load that has
        // already finished.
        if (isLoading) {
            Logger.d("NativeAdWrapper", "InnerNativeAdLoader cancel() " + appPlacement + " " + adPlacement);
            loader.cancel();
            AnalyticsLogger.logEvent("IA_AD_" + adPlacement + "_NativeAd", new String[]{"AdLoad", "load_canceled_" + appPlacement});
            AnalyticsLogger.logEvent("IA_APP_" + appPlacement + "_NativeAd", new String[]{"AdLoad", "load_canceled_" + adPlacement});
            isLoading = false;
        }
    }

    public void load(final LoadListener listener) {
        AnalyticsLogger.logEvent("IA_APP_" + appPlacement + "_NativeAd", new String[]{"StartFetchLoad", adPlacement});
        AnalyticsLogger.logEvent("IA_AD_" + adPlacement + "_NativeAd", new String[]{"StartFetchLoad", appPlacement});
        // This is set before the request starts so that cancel acts on it; only onAdFinished or
        // cancel clears it, never onAdReceived.
        isLoading = true;
        NativeAdManagerWrapper.recordFetchInterval(adPlacement);
        loader.load(1, new NativeLoadListener() {
            @Override
            public void onAdFinished(NativeAdLoader2 adLoader, AdError3 error) {
                // This is called whenever loading finishes, also after onAdReceived and with a
                // null error, so listeners must handle both calls.
                listener.onLoadFailed();
                if (error != null) {
                    Logger.d("NativeAdWrapper", "InnerNativeAdLoader load() " + appPlacement + " " + adPlacement + " finish wish error " + error.getMessage());
                    AnalyticsLogger.logEvent("IA_AD_" + adPlacement + "_NativeAd", new String[]{"AdLoad", "load_failed_" + appPlacement});
                    AnalyticsLogger.logEvent("IA_APP_" + appPlacement + "_NativeAd", new String[]{"AdLoad", "load_failed_" + adPlacement});
                    // Only these four app placements also get an event carrying the numeric error
                    // code.
                    if ("FreeUpSpace".equals(appPlacement) || "UninstallFragment".equals(appPlacement) || "GameBoost".equals(appPlacement) || "WhatsAppSortDetail".equals(appPlacement)) {
                        AnalyticsLogger.logEvent("AppPlacement_" + appPlacement + "_NativeAd", new String[]{"AdLoad", "load_failed_" + adPlacement, "FailCode", String.valueOf(error.getCode())});
                    }
                } else {
                    Logger.d("NativeAdWrapper", "InnerNativeAdLoader load() " + appPlacement + " " + adPlacement + " finish");
                }
                isLoading = false;
            }

            @Override
            public void onAdReceived(NativeAdLoader2 adLoader, List<NativeAd3> list) {
                Logger.d("NativeAdWrapper", "InnerNativeAdLoader load() " + appPlacement + " " + adPlacement + " received");
                List<NativeAd2> nativeAds = new ArrayList<>();
                // Every ad in the list is wrapped, not just the first, even though one was
                // requested.
                for (NativeAd3 nativeAd : list) {
                    nativeAds.add(new NativeAd2(appPlacement, adPlacement, nativeAd));
                }
                // The listener is told before the success events are logged.
                listener.onLoadSucceeded(nativeAds);
                AnalyticsLogger.logEvent("IA_AD_" + adPlacement + "_NativeAd", new String[]{"AdLoad", "load_succeed_" + appPlacement});
                AnalyticsLogger.logEvent("IA_APP_" + appPlacement + "_NativeAd", new String[]{"AdLoad", "load_succeed_" + adPlacement});
            }
        });
    }
}
