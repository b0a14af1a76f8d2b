package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.view.View;

/**
 * An InMobi banner. The InMobi SDK is not served, so there is never a view to show.
 */
public class AcbInmobiBannerAd extends BannerAdBase implements AdManagerBase.AdShowOptions {

    public AcbInmobiBannerAd(AdPlacement placement) {
        super(placement);
    }

    @Override
    public View getView(Context context) {
        return null;
    }

    @Override
    public void onClicked() {
        notifyClicked();
    }
}
