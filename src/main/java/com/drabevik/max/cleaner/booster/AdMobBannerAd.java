/*
 * Wraps a supplied Google publisher banner view as this placement's banner ad. When the ad opens,
 * that counts as a click. On release the view is detached and destroyed through the helper's
 * handler.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdView;

public class AdMobBannerAd extends BannerAdBase {

    private PublisherAdView adView;

    public AdMobBannerAd(AdPlacement placement, PublisherAdView adView) {
        super(placement);

        this.adView = adView;
        this.adView.setAdListener(new AdListener() {
            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // An opened banner is reported as a click. Impressions are passed to the SDK
                // default only and not reported here.
                notifyClicked();
            }
        });
    }

    @Override
    protected void release() {
        // The teardown is posted, so super.release() runs before the view is destroyed. The null
        // check keeps a second release from touching a view that is already gone.
        AdSdkHelper.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                if (adView != null) {
                    adView.setAdListener(null);

                    adView.destroy();
                    adView = null;
                }
            }
        });

        super.release();
    }

    @Override
    public View getView(Context context) {
        return adView;
    }
}
