/*
 * Tracks, per placement name, the ads an app has fetched but not yet released, and does nothing
 * unless both AdLogger and this detector are enabled. trackFetchedAds adds each fetched batch and
 * throws an AssertionError when a placement already holds the limit, while releaseAd takes ads
 * back out. The map is a plain HashMap with no locking, shared through the singleton.
 */
package com.drabevik.max.cleaner.booster;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdLeakDetector {

    private boolean enabled = true;
    private int maxPerPlacement = 2;
    /**
     * Keyed by placement name; releaseAd looks ads up with ad.getPlacement().getName(), so that
     * must match the string passed to trackFetchedAds.
     */
    private Map<String, List<BaseAd>> adsByPlacement = new HashMap<>();

    static class Holder {
        private static final AdLeakDetector INSTANCE = new AdLeakDetector();
    }

    public static AdLeakDetector getInstance() {
        return Holder.INSTANCE;
    }

    public void releaseAd(BaseAd ad) {
        if (AdLogger.isEnabled() && enabled) {
            if (!adsByPlacement.isEmpty() && adsByPlacement.containsKey(ad.getPlacement().getName())) {
                // A non-empty list only loses the ad and keeps its key; an already empty list is
                // dropped from the map, and the ad passed in is then not looked for.
                if (!adsByPlacement.get(ad.getPlacement().getName()).isEmpty()) {
                    adsByPlacement.get(ad.getPlacement().getName()).remove(ad);
                } else {
                    adsByPlacement.remove(ad.getPlacement().getName());
                }
            }
        }
    }

    public void trackFetchedAds(String placement, List<BaseAd> ads) {
        if (AdLogger.isEnabled() && enabled) {
            if (!adsByPlacement.containsKey(placement)) {
                List<BaseAd> newList = new ArrayList<>();
                newList.addAll(ads);
                adsByPlacement.put(placement, newList);
            } else {
                // The limit is checked before adding, so with maxPerPlacement 2 a list holding 1
                // ad accepts a batch of 5 (giving 6), while a list holding 2 throws.
                if (adsByPlacement.get(placement).size() >= maxPerPlacement) {
                    throw new AssertionError("investigation needed, too many ads fetched by application not released yet:\n" +
                            "placement : " + placement);
                }
                adsByPlacement.get(placement).addAll(ads);
            }
        }
    }

    public void setEnabled(boolean enable) {
        enabled = enable;
    }
}
