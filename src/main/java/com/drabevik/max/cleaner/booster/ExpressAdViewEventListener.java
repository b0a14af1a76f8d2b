/*
 * Receives click and shown events from an ExpressAdView, with the view when it is an AdView.
 */
package com.drabevik.max.cleaner.booster;

public interface ExpressAdViewEventListener {
    void onAdClicked(AdView adView);

    void onAdShown(AdView adView);
}
