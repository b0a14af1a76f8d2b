/*
 * Wraps an AppLovin native ad as a NativeAd3. The text and URL getters read straight from the
 * AppLovin ad. registerViews tracks the impression and gives each clickable view a listener that
 * opens the ad's click target and notifies a click. release() drops the ad, and the getters
 * dereference it without a check, so they are meant for use before release.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.view.View;

import com.applovin.nativeAds.AppLovinNativeAd;

import java.util.List;

public class NativeApplovinAd extends NativeAd3 {

    private Context context;
    private AppLovinNativeAd nativeAd;

    public NativeApplovinAd(Context context, AdPlacement adPlacement, AppLovinNativeAd ad) {
        super(adPlacement);
        this.context = context;
        this.nativeAd = ad;
    }

    @Override
    protected void release() {
        super.release();
        nativeAd = null;
    }

    @Override
    public String getTitle() {
        return nativeAd.getTitle();
    }

    @Override
    public String getCallToAction() {
        return nativeAd.getCtaText();
    }

    @Override
    public String getAdLabel() {
        return "";
    }

    @Override
    public String getAdvertiser() {
        return "";
    }

    @Override
    public String getIconUrl() {
        return nativeAd.getIconUrl();
    }

    @Override
    public String getImageUrl() {
        return nativeAd.getImageUrl();
    }

    @Override
    public String getBody() {
        return nativeAd.getDescriptionText();
    }

    @Override
    protected void registerViews(View mediaView, List<View> clickableViews) {
        // Track impression
        nativeAd.trackImpression();
        for (View view : clickableViews) {
            // Replaces any click listener the view already had.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdLogger.log("AcbAppLovinAd_TAG", "onRegister().onClick()");

                    // A click after release() is only logged; no click target opens and no click
                    // is notified.
                    if (nativeAd == null) {
                        AdLogger.log("AcbAppLovinAd_TAG", "onRegister().onClick(), nativeInfo is null");
                    } else {
                        // Opens the click target with the context given at construction.
                        nativeAd.launchClickTarget(context);
                        notifyClicked();
                        AdLogger.log("AcbAppLovinAd_TAG", "onRegister().onClick(), startActivity()");
                    }
                }
            });
        }
    }

    @Override
    public boolean needsCustomRendering(AdViewHolder adViewHolder) {
        // Custom rendering is needed only when the holder has no icon view.
        return (adViewHolder.getAdIconView() == null);
    }

    @Override
    public void onAdShown() {

    }
}
