/*
 * Receives native ad events from a MediationNativeAdapter. A loaded ad arrives through one of two
 * onAdLoaded overloads, as either a NativeAdBase or a UnifiedNativeAd. Besides click, open, close
 * and failure events, it also reports impressions and the mapping of a custom native ad, with or
 * without a string id.
 */
package com.drabevik.max.cleaner.booster;

import com.google.android.gms.ads.mediation.MediationNativeAdapter;

public interface NativeAdListener2 {
    void onAdClicked(MediationNativeAdapter mediationNativeAdapter);

    void onAdClosed(MediationNativeAdapter mediationNativeAdapter);

    void onAdFailedToLoad(MediationNativeAdapter mediationNativeAdapter, int i);

    void onAdImpression(MediationNativeAdapter mediationNativeAdapter);

    void onAdLeftApplication(MediationNativeAdapter mediationNativeAdapter);

    /**
     * Which overload runs is chosen at compile time from the static type of the second argument.
     */
    void onAdLoaded(MediationNativeAdapter mediationNativeAdapter, NativeAdBase nativeAdBase);

    void onAdLoaded(MediationNativeAdapter mediationNativeAdapter, UnifiedNativeAd unifiedNativeAd);

    void onAdOpened(MediationNativeAdapter mediationNativeAdapter);

    void onAdMapped(MediationNativeAdapter mediationNativeAdapter, CustomNativeAd customAd);

    /**
     * Same as onAdMapped but also passes an id string.
     */
    void onAdMappedWithId(MediationNativeAdapter mediationNativeAdapter, CustomNativeAd customAd, String id);
}
