/*
 * Singleton manager for rewarded video ads. Instances are created with double-checked locking on a
 * volatile field. filterAds keeps ads that are InterstitialAdBase instances, and the fakes padded
 * in by fetchAds are FakeRewardedVideoAd.
 */
package com.drabevik.max.cleaner.booster;

import java.util.ArrayList;
import java.util.List;

public class RewardedVideoAdManager extends AdPlacementManager {
    private static volatile RewardedVideoAdManager instance;

    private RewardedVideoAdManager() {
        super(AdType.REWARDED_VIDEO);
    }

    public static RewardedVideoAdManager getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both passed the first
            // check from creating two instances.
            synchronized (RewardedVideoAdManager.class) {
                if (instance == null) {
                    instance = new RewardedVideoAdManager();
                }
            }
        }
        return instance;
    }

    @Override
    protected <T extends BaseAd> List<T> filterAds(List<BaseAd> ads) {
        // The list is built as InterstitialAdBase and returned under an unchecked cast to the
        // caller's type.
        List<InterstitialAdBase> interstitialAds = new ArrayList<>();
        for (BaseAd ad : ads) {
            if (ad instanceof InterstitialAdBase) {
                interstitialAds.add((InterstitialAdBase) ad);
            }
        }
        return (List<T>) interstitialAds;
    }

    @Override
    protected BaseAd createFakeAd(String placementName) {
        return new FakeRewardedVideoAd(FakeAdConfig.forPlacement(placementName));
    }
}
