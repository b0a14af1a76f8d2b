package com.drabevik.max.cleaner.booster;

import android.app.Activity;

/**
 * A test rewarded video for the "fake" test modes: showing it reports display and close at once.
 */
public class FakeRewardedVideoAd extends InterstitialAdBase {
    public FakeRewardedVideoAd(FakeAdConfig config) {
        super(config);
    }

    @Override
    protected void show(Activity activity) {
        notifyDisplayed();
        reportImpression();
        notifyClosed();
    }
}
