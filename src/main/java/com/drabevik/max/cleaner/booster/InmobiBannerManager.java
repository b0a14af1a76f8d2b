/*
 * Banner manager for the InMobi vendor. Initialization calls onSdkReady straight away with the
 * given handler and runnable. Every load reports failure with an error built from code 14, and
 * every show reports an error with code 17 to the show options.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Application;
import android.os.Handler;

/**
 * InMobi banner requests. The InMobi SDK is a stand-in here: it initializes, and every
 * request gets no fill.
 */
public class InmobiBannerManager extends AdManagerBase {
    /**
     * Created lazily and kept for the life of the process.
     */
    private static InmobiBannerManager instance;

    /**
     * Synchronized, so two threads asking at once still share one instance.
     */
    public static synchronized InmobiBannerManager getInstance() {
        if (instance == null) {
            instance = new InmobiBannerManager();
        }
        return instance;
    }

    @Override
    protected void initialize(Application application, Handler handler, Runnable runnable) {
        // The application argument is not used; readiness is signalled at once.
        onSdkReady(handler, runnable);
    }

    @Override
    protected void loadAd(String placementId, AdRequestOptions requestOptions) {
        // No request is made; the placement is told its load failed.
        notifyLoadFailed(placementId, AdErrorFactory.create(14));
    }

    @Override
    protected void showAd(String placementId, AdShowOptions showOptions) {
        // The failure goes to the caller's show options, not through notifyLoadFailed.
        showOptions.onEventReceived(AdErrorFactory.create(17, "InMobi not available"));
    }

    /**
     * Nothing is ever loaded, so there is nothing to release.
     */
    @Override
    protected void releaseAd(String placementId, AdShowOptions showOptions) {
    }

    /**
     * Loads fail at once, so there is no request to cancel.
     */
    @Override
    public void cancelRequest(String placementId, AdRequestOptions requestOptions) {
    }
}
