/*
 * Creates the done-page interstitial presenter unless ads are removed; in that case create returns
 * null and callers must check for it.
 */
package com.drabevik.max.cleaner.booster;

import android.support.v7.app.AppCompatActivity;

public class InterstitialAdFactory {
    public static InterstitialAd create(AppCompatActivity activity, String entrance, String content, String origin) {
        boolean adRemoved = AdRemovalManager.getInstance().isAdRemoved();
        if (!adRemoved) {
            return new InterstitialAdPresenter(activity, entrance, content, origin);
        } else {
            return null;
        }
    }

    /**
     * Same one-ad preload as InterstitialAdPresenter.recordDone, usable without an instance.
     */
    public static void logDone() {
        InterstitialAdManagerWrapper.preload(1, "InterstitialHolderDone");
    }
}
