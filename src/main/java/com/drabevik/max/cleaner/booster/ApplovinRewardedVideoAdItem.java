/*
 * Presenter that shows AppLovin rewarded videos through the interstitial flow of
 * InterstitialAdPresenter2, taking its ads from the rewarded-video manager singleton.
 */
package com.drabevik.max.cleaner.booster;

public class ApplovinRewardedVideoAdItem extends InterstitialAdPresenter2 {

    public ApplovinRewardedVideoAdItem(AdPlacement placement) {
        super(placement);
    }

    @Override
    protected AdManagerBase getAdManager() {
        return ApplovinRewardedVideoManager.getInstance();
    }
}
