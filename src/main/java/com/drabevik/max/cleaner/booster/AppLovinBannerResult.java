/*
 * Banner ad result that wraps an already loaded AppLovinAdView. getView returns that view whatever
 * the context, and release destroys it once before the base release.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.view.View;

import com.applovin.adview.AppLovinAdView;

public class AppLovinBannerResult extends BannerAdBase {
    private AppLovinAdView adView;

    public AppLovinBannerResult(AdPlacement placement, AppLovinAdView adView) {
        super(placement);
        this.adView = adView;
    }

    @Override
    public View getView(Context context) {
        return adView;
    }

    @Override
    protected void release() {
        if (adView != null) {
            adView.destroy();
            // Nulling the field makes a second release skip destroy; after release, getView
            // returns null.
            adView = null;
        }
        super.release();
    }
}
