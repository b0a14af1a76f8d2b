/*
 * Shows an already loaded Google interstitial for one placement. show() attaches a listener that
 * turns SDK callbacks into the presenter's notifications: opened becomes displayed, clicked or
 * left-application becomes clicked, closed becomes closed, and impressions are reported. It then
 * records the click state and shows the ad. Both closing and release() detach that listener and
 * drop the interstitial reference.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobInterstitialAd extends AdPresenter {
    private static final String TAG = AdMobInterstitialAd.class.getSimpleName();

    private InterstitialAd interstitialAd;

    public AdMobInterstitialAd(AdPlacement placement, InterstitialAd interstitialAd) {
        super(placement);

        this.interstitialAd = interstitialAd;
    }

    @Override
    protected void release() {
        AdLogger.log(TAG, "Ad doRelease");

        if (interstitialAd != null) {
            interstitialAd.setAdListener((AdListener)null);
            interstitialAd = null;
        }

        super.release();
    }

    @Override
    public void show(Activity activity) {
        try {
            // The listener is attached only at show time. Before show(), no SDK event reaches this
            // presenter.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    notifyClicked();
                    AdLogger.log(TAG, "Ad Clicked");
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    notifyClosed();
                    AdLogger.log(TAG, "Ad Closed");
                    // Either release() or this callback may have dropped the reference first, so
                    // it is checked before detaching.
                    if (null != interstitialAd) {
                        interstitialAd.setAdListener((AdListener)null);
                        interstitialAd = null;
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdImpression() {
                    reportImpression();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    // Both onAdClicked and onAdLeftApplication call notifyClicked, so one user
                    // action can produce two click notifications.
                    notifyClicked();
                    AdLogger.log(TAG, "Ad Clicked onAdLeftApplication");
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    AdLogger.log(TAG, "Ad Display");
                    notifyDisplayed();
                }
            });

            // The value of getClicked() is recorded before the ad is shown.
            AdRecorder.record(getClicked());
            interstitialAd.show();
        } catch (Throwable e) {
            try {
                CrashReporter.getInstance().logException(e);
            } catch (Throwable ce) { }
        }
    }
}
