/*
 * Ties an InMobi interstitial to the InmobiInterstitialManager singleton and turns its show
 * callbacks into the base class's notifications: displayed, hidden reported as closed, clicked,
 * and any received event reported as an error.
 */
package com.drabevik.max.cleaner.booster;

public class AcbInmobiInterstitialAd extends InterstitialAdBase implements AdManagerBase.AdShowOptions {

    public AcbInmobiInterstitialAd(AdPlacement placement) {
        super(placement);
    }

    @Override
    protected AdManagerBase getAdManager() {
        return InmobiInterstitialManager.getInstance();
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
    public void onClicked() {
        notifyClicked();
    }

    @Override
    public void onEventReceived(AdError error) {
        notifyError(error);
    }
}
