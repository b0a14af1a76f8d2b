/*
 * Loads interstitial ads for an app placement by trying its ad placements one after another, until
 * enough ads arrive or the list runs out. load gets the list from
 * AdSwitchManager.PlacementRegistry and starts realLoadAd. realLoadAd creates a loader for the
 * head placement and, from that loader's finish callback, recurses with the shortfall. The loading
 * flag and the current loader let cancel stop the step in flight.
 */
package com.drabevik.max.cleaner.booster;

import java.util.List;

public class InterstitialAdLoaderWrapper {
    private String appPlacement;
    private boolean loading;
    /**
     * Loader for the ad placement currently being tried; it is replaced on each step.
     */
    private InterstitialLoader loader;

    InterstitialAdLoaderWrapper(String appPlacement) {
        this.appPlacement = appPlacement;
    }

    /**
     * Removes the head entry from adPlacementsList, so the given list shrinks by one per step. Ads
     * are handed to the listener as they arrive. For example, if 3 are needed and the first
     * placement yields 1, the next step asks for 2.
     */
    private void realLoadAd(final List<String> adPlacementsList, final int totalCountNeeded, final InterstitialLoaderListener listener) {
        Logger.logDebug("InterstitialAdWrapper", "AcbInterstitialAdLoaderWrapper realLoadAd() " + "adPlacementsList " + adPlacementsList + " totalCountNeeded " + totalCountNeeded);
        // A null or empty list ends the load at once, with no analytics event and without setting
        // loading.
        if (adPlacementsList == null || adPlacementsList.isEmpty()) {
            Logger.logDebug("InterstitialAdWrapper", "AcbInterstitialAdLoaderWrapper realLoadAd() onAdFinished , adPlacementList is null or empty");
            listener.onLoadFinished();
            return;
        }

        loading = true;
        final String adPlacement = adPlacementsList.remove(0);
        loader = InterstitialAdSource.createLoader(appPlacement, adPlacement);
        loader.load(totalCountNeeded, new InterstitialLoader.InterstitialLoaderCallback() {
            private int loadedCount = 0;

            @Override
            public void onAdReceived(List<InterstitialAdWrapper> list) {
                loadedCount += list.size();

                listener.onAdsReceived(list);
                Logger.logDebug("InterstitialAdWrapper", "AcbInterstitialAdLoaderWrapper realLoadAd() onAdReceived() " + adPlacement + " list " + list);
            }

            @Override
            public void onAdFinished(AdError3 AcbError) {
                Logger.logDebug("InterstitialAdWrapper", "AcbInterstitialAdLoaderWrapper realLoadAd() onAdFinished() " + adPlacement + " ; AcbError :" + AcbError);
                // loadedCount covers only this step. The load stops when this step alone met its
                // target or no placements remain, and the success or failure event follows this
                // step's count.
                if (adPlacementsList == null ||
                        adPlacementsList.isEmpty() ||
                        loadedCount >= totalCountNeeded) {
                    listener.onLoadFinished();
                    if (loadedCount > 0) {
                        Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd", new String[]{"AppLoad", "load_success"});
                    } else {
                        Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd", new String[]{"AppLoad", "load_failed"});
                    }
                    loading = false;
                } else {
                    realLoadAd(adPlacementsList, totalCountNeeded - loadedCount, listener);
                }
            }
        });
    }

    /**
     * Acts only while loading is true. It logs a cancel event and cancels the loader of the
     * current step.
     */
    public void cancel() {
        Logger.logDebug("InterstitialAdWrapper", "AcbInterstitialAdLoaderWrapper cancel()");

        if (!loading) {
            Logger.logDebug("InterstitialAdWrapper", "AcbInterstitialAdLoaderWrapper cancel() , is not loading , return");
            return;
        }

        Logger.logDebug("InterstitialAdWrapper", "AcbInterstitialAdLoaderWrapper cancel()");
        Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd", new String[]{"AppLoad", "load_canceled"});
        if (loader != null) {
            loader.cancel();
        }
    }

    /**
     * A null listener throws when Logger.isDebug() is true and is otherwise ignored, before any
     * event is logged.
     */
    public void load(int totalCount, InterstitialLoaderListener listener) {
        Logger.logDebug("InterstitialAdWrapper", "AcbInterstitialAdLoaderWrapper load() " + "appPlacement " + appPlacement + " totalCount " + totalCount + " listener " + listener);

        if (listener == null) {
            if (Logger.isDebug()) {
                throw new RuntimeException("AcbInterstitialAdLoaderWrapperListener should not null");
            }
            return;
        }

        Analytics.logEvent("IA_APP_" + appPlacement + "_InterstitialAd", new String[]{"AppLoad", "start_load"});
        List<String> adplacements = AdSwitchManager.PlacementRegistry.getPlacements(appPlacement);
        realLoadAd(adplacements, totalCount, listener);
    }

    public interface InterstitialLoaderListener {

        public void onAdsReceived(List<InterstitialAdWrapper> list);

        public void onLoadFinished();
    }

}
