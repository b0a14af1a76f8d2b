/*
 * Wraps a Facebook NativeBannerAd: the title, body and call-to-action getters read the advertiser
 * name, body text and button text from it. registerViews passes the layout to the SDK to handle
 * clicks, and release destroys the ad. After release, every getter returns null and registration
 * is skipped.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.view.View;

import com.facebook.ads.NativeBannerAd;

import java.util.List;

/**
 * A Facebook Audience Network native banner ad shown in the app's native ad layout.
 */
public class AcbFacebookNativeBannerAd extends NativeAd3 {
    private final Context context;
    private NativeBannerAd nativeBannerAd;

    public AcbFacebookNativeBannerAd(Context context, AdPlacement placement, NativeBannerAd nativeBannerAd) {
        super(placement);
        this.context = context;
        this.nativeBannerAd = nativeBannerAd;
    }

    @Override
    public String getTitle() {
        return nativeBannerAd == null ? null : nativeBannerAd.getAdvertiserName();
    }

    @Override
    public String getBody() {
        return nativeBannerAd == null ? null : nativeBannerAd.getAdBodyText();
    }

    @Override
    public String getCallToAction() {
        return nativeBannerAd == null ? null : nativeBannerAd.getAdCallToAction();
    }

    @Override
    protected void registerViews(View mediaView, List<View> clickableViews) {
        if (nativeBannerAd != null && mediaView != null) {
            // The cast decides which SDK overload receives the null second argument. The given
            // view is registered together with the clickable list and no separate icon view.
            nativeBannerAd.registerViewForInteraction(mediaView, (com.facebook.ads.MediaView) null, clickableViews);
        }
    }

    @Override
    protected void release() {
        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
            nativeBannerAd = null;
        }
        super.release();
    }
}
