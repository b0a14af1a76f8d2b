/*
 * Keeps a per-ad-placement queue of loaded interstitial ads and hands them out wrapped for an app
 * placement. preloadAd tops a queue up to a target count by loading on the main thread through a
 * PlacementLoader. fetchAds drains the front of the queue and skips expired ads. The static
 * methods that touch the shared map synchronize on the class, so loader callbacks and fetches from
 * other threads stay ordered.
 */
package com.drabevik.max.cleaner.booster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The interstitial ads loaded per ad placement. Adapters that build interstitials implement
 * AdFactory; a fetch hands the cached ads out wrapped for the app placement.
 */
public class InterstitialAdSource {

    /** An interstitial ad made by an adapter. */
    public static abstract class LoadedAd extends AdPresenter {
        public LoadedAd(AdPlacement placement) {
            super(placement);
        }
    }

    /**
     * An adapter that builds interstitials also serves as the request options passed to its
     * AdManagerBase.
     */
    public interface AdFactory extends AdManagerBase.AdRequestOptions {
        LoadedAd createAd(AdConfig placement);
    }

    /**
     * Keyed by ad placement name. Each list is first-in first-out, since addAd appends and
     * fetchAds takes from index 0.
     */
    private static final Map<String, List<AdPresenter>> cachedAds = new HashMap<>();

    /** The interstitial placements of the ad config. */
    static final PlacementConfig PLACEMENTS = new PlacementConfig(AdType.INTERSTITIAL);

    /** Loads one placement of a full-screen ad type through its vendors (AdPlacement.startLoading). */
    public static class PlacementLoader extends BaseAdLoader {
        private final PlacementConfig placements;

        public PlacementLoader(PlacementConfig placements, String placementName) {
            super(placementName);
            this.placements = placements;
        }

        @Override
        protected synchronized AdPlacement getPlacement() {
            // Resolved once per loader on first use and then reused. The method is synchronized so
            // that concurrent first calls resolve it only once.
            if (placement == null) {
                placement = placements.getPlacement(context, placementName);
            }
            return placement;
        }

        @Override
        protected BaseAd createFakeAd() {
            return new FakeRewardedVideoAd(FakeAdConfig.forPlacement(placementName));
        }
    }

    /**
     * Creates the placement's list on first use, then appends the ad.
     */
    static synchronized void addAd(String adPlacement, AdPresenter ad) {
        List<AdPresenter> list = cachedAds.get(adPlacement);
        if (list == null) {
            list = new ArrayList<>();
            cachedAds.put(adPlacement, list);
        }
        list.add(ad);
    }

    /**
     * Counts only the ads that are not expired. Expired ones stay in the list until a fetch
     * removes them.
     */
    public static synchronized int getAdsCount(String adPlacement) {
        List<AdPresenter> list = cachedAds.get(adPlacement);
        if (list == null) {
            return 0;
        }
        int count = 0;
        for (AdPresenter ad : list) {
            if (!ad.isExpired()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Uses the first ad in the queue, whether or not it has expired, and returns 0 when the queue
     * is missing or empty.
     */
    public static synchronized float getCpm(String adPlacement) {
        List<AdPresenter> list = cachedAds.get(adPlacement);
        if (list == null || list.isEmpty()) {
            return 0f;
        }
        return list.get(0).getCpm();
    }

    /**
     * Takes ads from the front until count live ones are wrapped or the queue runs out. Expired
     * ads are released and dropped, and they do not count. Example: with queue [expired, A, B] and
     * count 2, the expired ad is released and A and B are returned, leaving the queue empty.
     */
    public static synchronized List<InterstitialAdWrapper> fetchAds(String appPlacement, String adPlacement, int count) {
        List<InterstitialAdWrapper> result = new ArrayList<>();
        List<AdPresenter> list = cachedAds.get(adPlacement);
        while (list != null && !list.isEmpty() && result.size() < count) {
            AdPresenter ad = list.remove(0);
            if (ad.isExpired()) {
                ad.release();
            } else {
                result.add(new InterstitialAdWrapper(appPlacement, adPlacement, ad));
            }
        }
        return result;
    }

    /** Loads the ads the placement's cache lacks for count; they wait there for a fetch. */
    public static void preloadAd(String appPlacement, int count, final String adPlacement) {
        AdLogger.log("InterstitialAdSource", "preload(), appPlacement = " + appPlacement + ", adPlacement = "
                + adPlacement + ", count = " + count + ", cached = " + getAdsCount(adPlacement));
        // The shortfall from the target. For example, a count of 3 with 1 live ad cached loads 2,
        // and a cache already at or above the count loads nothing.
        final int missing = count - getAdsCount(adPlacement);
        if (missing > 0) {
            // The loader is created and started on the main thread.
            AdSdkHelper.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    new PlacementLoader(PLACEMENTS, adPlacement).load(missing, new BaseAdLoader.AdLoadListener() {
                        @Override
                        public void onLoadSucceeded(BaseAdLoader loader, List<BaseAd> ads) {
                            for (BaseAd ad : ads) {
                                // Assumes that every ad this loader yields is an AdPresenter.
                                addAd(adPlacement, (AdPresenter) ad);
                            }
                        }

                        @Override
                        public void onLoadFailed(BaseAdLoader loader, AdError3 error) {
                            // A failed preload is only logged. The cache simply stays short until
                            // the next preload or fetch.
                            AdLogger.log("InterstitialAdSource", "preload ended, adPlacement = " + adPlacement + ", error = " + error);
                        }
                    });
                }
            });
        }
    }

    /**
     * Each call returns a new loader with its own cancel state.
     */
    public static InterstitialLoader createLoader(String appPlacement, String adPlacement) {
        return new InterstitialLoader(appPlacement, adPlacement);
    }
}
