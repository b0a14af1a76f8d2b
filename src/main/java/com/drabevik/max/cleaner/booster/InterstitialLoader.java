/*
 * Delivers up to count interstitials for one app and ad placement pair through a callback. The
 * work is posted to the main handler. It first drains InterstitialAdSource's cache and falls back
 * to a fresh PlacementLoader only when the cache yields nothing. cancel only stops work that has
 * not started yet and destroys a vendor load that is in flight.
 */
package com.drabevik.max.cleaner.booster;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads interstitial ads of one ad placement for one app placement, taking them first from the
 * placement's cache, else from its vendors.
 */
public class InterstitialLoader {

    public interface InterstitialLoaderCallback {
        void onAdReceived(List<InterstitialAdWrapper> list);

        void onAdFinished(AdError3 error);
    }

    private final String appPlacement;
    private final String adPlacement;
    /**
     * Checked when the posted runnable starts, so a cancel before then skips both the cache and
     * the vendor load.
     */
    private boolean canceled;
    /**
     * Set only on the vendor path, so cancel can destroy a load that is in flight.
     */
    private BaseAdLoader loader;

    InterstitialLoader(String appPlacement, String adPlacement) {
        this.appPlacement = appPlacement;
        this.adPlacement = adPlacement;
    }

    public void load(final int count, final InterstitialLoaderCallback callback) {
        AdSdkHelper.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (canceled) {
                    return;
                }
                // Can return fewer than count ads. Any non-empty result is delivered without
                // loading the rest.
                List<InterstitialAdWrapper> ads = InterstitialAdSource.fetchAds(appPlacement, adPlacement, count);
                if (!ads.isEmpty()) {
                    callback.onAdReceived(new ArrayList<>(ads));
                    // A null error marks a finish after ads were taken from the cache.
                    callback.onAdFinished(null);
                } else {
                    // Loads count ads through the same placement loader type the cache preloads
                    // with. The ads are wrapped here rather than cached.
                    loader = new InterstitialAdSource.PlacementLoader(InterstitialAdSource.PLACEMENTS, adPlacement);
                    loader.load(count, new BaseAdLoader.AdLoadListener() {
                        @Override
                        public void onLoadSucceeded(BaseAdLoader loader, List<BaseAd> loaded) {
                            List<InterstitialAdWrapper> list = new ArrayList<>();
                            for (BaseAd ad : loaded) {
                                list.add(new InterstitialAdWrapper(appPlacement, adPlacement, (AdPresenter) ad));
                            }
                            // On this path the callback gets onAdFinished only from onLoadFailed.
                            callback.onAdReceived(list);
                        }

                        @Override
                        public void onLoadFailed(BaseAdLoader loader, AdError3 error) {
                            callback.onAdFinished(error);
                        }
                    });
                }
            }
        });
    }

    /**
     * Has no effect on ads already handed over from the cache.
     */
    public void cancel() {
        canceled = true;
        if (loader != null) {
            loader.destroy();
        }
    }
}
