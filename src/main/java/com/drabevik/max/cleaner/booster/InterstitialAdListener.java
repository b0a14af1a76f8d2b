/*
 * Receives interstitial ad events, and every method names the MediationInterstitialAdapter that
 * raised it; unlike BannerAdListener it has no app-event callback.
 */
package com.drabevik.max.cleaner.booster;

import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;

public interface InterstitialAdListener {
    void onAdClicked(MediationInterstitialAdapter mediationInterstitialAdapter);

    void onAdClosed(MediationInterstitialAdapter mediationInterstitialAdapter);

    /**
     * A failed load passes an extra int alongside the adapter.
     */
    void onAdFailedToLoad(MediationInterstitialAdapter mediationInterstitialAdapter, int i);

    void onAdLeftApplication(MediationInterstitialAdapter mediationInterstitialAdapter);

    void onAdLoaded(MediationInterstitialAdapter mediationInterstitialAdapter);

    void onAdOpened(MediationInterstitialAdapter mediationInterstitialAdapter);
}
