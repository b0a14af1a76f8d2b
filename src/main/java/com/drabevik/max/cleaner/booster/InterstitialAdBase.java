package com.drabevik.max.cleaner.booster;

import android.app.Activity;

/**
 * A full-screen ad shown by a vendor's AdManagerBase: showing hands it to the manager, and the
 * manager's events come back through the notify methods.
 */
public abstract class InterstitialAdBase extends InterstitialAdSource.LoadedAd {

    public InterstitialAdBase(AdPlacement placement) {
        super(placement);
    }

    protected AdManagerBase getAdManager() {
        return null;
    }

    @Override
    protected void show(Activity activity) {
        AdManagerBase manager = getAdManager();
        if (manager != null && this instanceof AdManagerBase.AdShowOptions) {
            manager.show(getPlacement().getPlacementId(), (AdManagerBase.AdShowOptions) this);
        } else {
            notifyDisplayFailed(AdErrorFactory.create(17, "no vendor to show the ad"));
        }
    }

    protected void notifyError(AdError error) {
        notifyDisplayFailed(new AdError3(error.getCode(), error.getMessage()));
    }
}
