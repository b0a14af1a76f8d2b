/*
 * An interstitial presenter that also serves as show options for AdManagerBase. It forwards
 * manager callbacks to the base notifications, turning hidden into closed and impressions into a
 * reported impression.
 */
package com.drabevik.max.cleaner.booster;

public class InterstitialAdPresenter2 extends InterstitialAdBase implements AdManagerBase.AdShowOptions {

    public InterstitialAdPresenter2(AdPlacement placement) {
        super(placement);
    }

    @Override
    public void onDisplayed() {
        notifyDisplayed();
    }

    @Override
    public void onHidden() {
        notifyClosed();
    }

    @Override
    protected void release() {
        AdManagerBase adManager = ApplovinRewardedVideoManager.getInstance();
        // Unregisters from the rewarded video manager using the placement's first id, so getIds()
        // must not be empty.
        adManager.removeListener(getPlacement().getIds()[0], this);
        super.release();
    }

    @Override
    public void onClicked() {
        notifyClicked();
    }

    @Override
    public void onImpression() {
        reportImpression();
    }

    @Override
    public void onEventReceived(AdError error) {
        notifyError(error);
    }
}
