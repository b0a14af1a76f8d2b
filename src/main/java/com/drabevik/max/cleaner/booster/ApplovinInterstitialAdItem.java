/*
 * Interstitial presenter whose ads come from the AppLovin interstitial manager singleton; all
 * other behaviour is inherited from InterstitialAdPresenter2.
 */
package com.drabevik.max.cleaner.booster;

public class ApplovinInterstitialAdItem extends InterstitialAdPresenter2 {

    public ApplovinInterstitialAdItem(AdPlacement placement) {
        super(placement);
    }

    @Override
    protected AdManagerBase getAdManager() {
        return ApplovinInterstitialManager.getInstance();
    }
}
