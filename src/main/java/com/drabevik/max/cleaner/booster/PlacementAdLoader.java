/*
 * Loads native ads for one ad placement, serving first from the shared NativeAdCache list and
 * otherwise through a NativeAdLoader2 from NativeAdManager. A load runs only while no loader is
 * held, a listener is given and cancel has not been called. Because adLoader is not cleared when a
 * request finishes, an instance that started a real request ignores later loads. cancel sets
 * hasCanceled, which mutes the listener. A non-positive instance also destroys its request, while
 * a positive one lets it run and parks any ads it returns in the shared cache.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Handler;

import com.drabevik.max.cleaner.booster.NativeAdLoader2.NativeLoadListener;

import java.util.ArrayList;
import java.util.List;

class PlacementAdLoader {

    private String adPlacement;
    /**
     * A positive loader survives cancel and retries once after an empty finish without error.
     */
    private boolean isPositive;

    private boolean hasCanceled;
    private NativeAdLoader2 adLoader;

    PlacementAdLoader(String adPlacement, boolean isPositive) {
        this.adPlacement = adPlacement;
        this.isPositive = isPositive;
    }

    void cancel() {
        this.hasCanceled = true;
        if (adLoader != null && !isPositive) {
            adLoader.destroy();
            adLoader = null;
            Logger.log("APP_NATIVE_AD_LOADER", "cancel(), cancel loader");
        }
    }

    void load(final int adCount, final NativeLoadListener listener) {
        Logger.log("APP_NATIVE_AD_LOADER", "load(), adCount = " + adCount + ", adPlacement = " + adPlacement + ", isPositive = " + isPositive);
        if (adLoader == null && listener != null && !hasCanceled) {
            if (!NativeAdCache.cachedAds.isEmpty()) {
                List<NativeAd3> nativeAds = new ArrayList<>();
                // Up to adCount ads are taken from the head, and expired ones are released and
                // dropped without counting. For example, adCount 1 over [expired, fresh, fresh]
                // releases one, takes one and leaves one.
                while (!NativeAdCache.cachedAds.isEmpty() && nativeAds.size() < adCount) {
                    NativeAd3 nativeAd = NativeAdCache.cachedAds.get(0);
                    if (nativeAd.isExpired()) {
                        nativeAd.release();
                    } else {
                        nativeAds.add(nativeAd);
                    }
                    NativeAdCache.cachedAds.remove(0);
                }
                if (!nativeAds.isEmpty()) {
                    // The callbacks are posted so the listener hears back after load returns,
                    // received before finished. The loader passed along is new and never loaded,
                    // and the adLoader field stays null.
                    final NativeAdLoader2 loader = NativeAdManager.getInstance().createLoader(adPlacement);
                    // Handler() binds to the calling thread's looper, so load must be called on a
                    // thread that has one.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.log("APP_NATIVE_AD_LOADER", "load(), fetched, call onAdReceived");
                            listener.onAdReceived(loader, nativeAds);
                        }
                    });
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Logger.log("APP_NATIVE_AD_LOADER", "load(), fetched, call onAdFinished");
                            listener.onAdFinished(loader, null);
                        }
                    });
                    // Returning here keeps a cache hit from also starting a real request; if every
                    // cached ad was expired, execution falls through to a real load.
                    return;
                }
            }
            Logger.log("APP_NATIVE_AD_LOADER", "load(), start load");
            // The field is set before load is called, so a reentrant load on this instance is
            // ignored.
            adLoader = NativeAdManager.getInstance().createLoader(adPlacement);
            adLoader.load(adCount, new NativeLoadListener() {
                // This flag is shared with the retry listener below, which also sets it.
                private boolean hasReceivedAd;

                @Override
                public void onAdReceived(NativeAdLoader2 adLoader, List<NativeAd3> nativeAds) {
                    hasReceivedAd = true;
                    // Ads that arrive after a cancel are kept for later loads.
                    if (hasCanceled) {
                        NativeAdCache.cachedAds.addAll(nativeAds);
                    } else {
                        listener.onAdReceived(adLoader, nativeAds);
                    }
                    Logger.log("APP_NATIVE_AD_LOADER", "load, start load, onAdReceived, hasCanceled = " + hasCanceled);
                }

                @Override
                public void onAdFinished(NativeAdLoader2 adLoader, AdError3 error) {
                    Logger.log("APP_NATIVE_AD_LOADER", "load, start load, onAdFinished, hasCanceled = " + hasCanceled + ", hasReceivedAd = " + hasReceivedAd + ", isPositive = " + isPositive);
                    // If this finish arrives after cancel it is swallowed, and the caller gets no
                    // onAdFinished.
                    if (!hasCanceled) {
                        // A positive load that finished without ads and without error is tried once more.
                        if (!(hasReceivedAd || error != null || !isPositive)) {
                            Logger.log("APP_NATIVE_AD_LOADER", "load(), start load, start load");
                            PlacementAdLoader.this.adLoader = NativeAdManager.getInstance().createLoader(adPlacement);
                            // The retry never retries again; it reports its own finish and error
                            // straight to the listener.
                            PlacementAdLoader.this.adLoader.load(adCount, new NativeLoadListener() {
                                @Override
                                public void onAdFinished(NativeAdLoader2 adLoader, AdError3 error) {
                                    Logger.log("APP_NATIVE_AD_LOADER", "load(), start load, start load, onAdFinished, hasCanceled = " + hasCanceled);
                                    if (!hasCanceled) {
                                        listener.onAdFinished(adLoader, error);
                                    }
                                }

                                @Override
                                public void onAdReceived(NativeAdLoader2 adLoader, List<NativeAd3> nativeAds) {
                                    hasReceivedAd = true;
                                    if (hasCanceled) {
                                        NativeAdCache.cachedAds.addAll(nativeAds);
                                    } else {
                                        listener.onAdReceived(adLoader, nativeAds);
                                    }
                                    Logger.log("APP_NATIVE_AD_LOADER", "load(), start load, start load, onAdReceived, hasCanceled = " + hasCanceled);
                                }
                            });
                            return;
                        }
                        // Reached for non-positive loads, on error, or when ads were received; the
                        // listener gets this request's own finish and error.
                        listener.onAdFinished(adLoader, error);
                    }
                }
            });
        }
    }

}
