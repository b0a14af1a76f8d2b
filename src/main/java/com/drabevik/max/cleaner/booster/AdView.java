/*
 * Banner view over NativeBannerExpressAdView with two listener interfaces whose callbacks default
 * to no-ops, so implementers override only what they need; they differ in taking AdError2 or
 * AdError3.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;

public class AdView extends NativeBannerExpressAdView {

    public interface AdEventListener {
        default void onAdLoaded(AdView adView, float ecpm) {
        }

        default void onAdFailed(AdView adView, AdError2 error) {
        }
    }

    public interface AdViewListener {
        default void onAdLoaded(AdView adView, float ecpm) {
        }

        default void onAdFailed(AdView adView, AdError3 error) {
        }
    }

    public AdView(Context context, String adPlacement, String uiTag) {
        super(context, adPlacement);
    }
}
