/*
 * Receives banner ad events, and each call names the MediationBannerAdapter that raised it.
 */
package com.drabevik.max.cleaner.booster;

import com.google.android.gms.ads.mediation.MediationBannerAdapter;

public interface BannerAdListener {
    void onAdClicked(MediationBannerAdapter mediationBannerAdapter);

    void onAdClosed(MediationBannerAdapter mediationBannerAdapter);

    /**
     * A failed load passes an extra int alongside the adapter.
     */
    void onAdFailedToLoad(MediationBannerAdapter mediationBannerAdapter, int i);

    void onAdLeftApplication(MediationBannerAdapter mediationBannerAdapter);

    void onAdLoaded(MediationBannerAdapter mediationBannerAdapter);

    void onAdOpened(MediationBannerAdapter mediationBannerAdapter);

    /**
     * Delivers an app event from the adapter as a pair of strings: a name and its data.
     */
    void onAppEvent(MediationBannerAdapter mediationBannerAdapter, String name, String data);
}
