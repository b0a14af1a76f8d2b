/*
 * A RelativeLayout that holds the ad for the security report. It shows either a native ad fetched
 * through a "SecurityReport" loader or, when SecurityAdManager reports ads as not enabled, a view
 * taken from its CardViewProvider. The host calls loadNativeAd to start the request, then startAd
 * once the view is in place; a native ad arriving later is shown from onAdReceived only if startAd
 * has already run. releaseAd sets destroyed so nothing is shown afterwards and frees the ad and
 * the loader. Clicks reach the host through the AdClickCallback given to setCallBack.
 */
package com.bridazo.test.module.security.securityreport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.drabevik.max.cleaner.booster.AdClickCallback;
import com.drabevik.max.cleaner.booster.AdConfig2;
import com.drabevik.max.cleaner.booster.AdHelper;
import com.drabevik.max.cleaner.booster.AdManager;
import com.drabevik.max.cleaner.booster.AdPlacementGuard;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.CardViewProvider;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.NativeAd2;
import com.drabevik.max.cleaner.booster.NativeAdLoader;
import com.drabevik.max.cleaner.booster.PlacementError;
import com.drabevik.max.cleaner.booster.SecurityAdManager;

import java.util.List;

public class SecurityReportPlaceHandlerView extends RelativeLayout {
    private static final String logTag = SecurityReportPlaceHandlerView.class.getName();

    private CardViewProvider adViewProvider;

    private NativeAd2 nativeAd;
    private NativeAdLoader nativeAdLoader;
    /**
     * Read once at construction; chooses between the native-ad path and the provider-view path for
     * the whole life of the view.
     */
    private boolean shouldDisplayAd;
    /**
     * Set only by releaseAd; checked before anything is shown or attached, and in onAdReceived,
     * where a late ad is released.
     */
    private boolean destroyed;
    /**
     * Set by startAd; tells onAdReceived whether the host is ready for the ad to be shown right
     * away.
     */
    private boolean adLoadRequested;

    private AdHelper.AdEventListener adListener = new AdHelper.AdEventListener() {
        @Override
        public void onAdDisplayed() {

        }

        @Override
        public void onAdClicked() {
            // Clicks are forwarded with the name "Ad"; with no callback set they are dropped.
            if (adCloseListener != null) {
                adCloseListener.onAdClicked("Ad");
            }
        }
    };

    public SecurityReportPlaceHandlerView(Context context) {
        super(context);
        shouldDisplayAd = SecurityAdManager.getInstance().isAdEnabled();
    }

    public SecurityReportPlaceHandlerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shouldDisplayAd = SecurityAdManager.getInstance().isAdEnabled();
    }

    public SecurityReportPlaceHandlerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        shouldDisplayAd = SecurityAdManager.getInstance().isAdEnabled();
    }

    /**
     * Replaces any children with the provider's view, passing the click callback that is current
     * at this moment; does nothing once destroyed or when the provider or its view is null.
     */
    private void attachAdView() {
        if (!destroyed) {
            adViewProvider = SecurityAdManager.getInstance().getProvider();
            if (adViewProvider != null) {
                removeAllViews();
                View adView = adViewProvider.createView(adCloseListener);
                if (adView != null) {
                    addView(adView);
                }
            }
        }
    }

    private void showNativeAd(final NativeAd2 nativeAd) {
        // Null, expired or released ads are skipped, and the view event is logged only when an ad
        // is actually handed to AdHelper.
        if (!destroyed && nativeAd != null) {
            if (!nativeAd.isExpired() && !nativeAd.isReleased()) {
                AdHelper.showNativeAd(nativeAd, this, adListener);
                AnalyticsLogger.logEvent("App_ManyInOne_AdViewed", new String[]{"Content", "SecurityReportPlace"});
            }
        }
    }

    public void startAd() {
        // Takes effect once; later calls do nothing. If the native ad is not loaded yet,
        // showNativeAd gets null and onAdReceived shows it later.
        if (!adLoadRequested) {
            adLoadRequested = true;
            if (shouldDisplayAd) {
                showNativeAd(nativeAd);
            } else {
                attachAdView();
            }
        }
    }

    /**
     * May run before, during or after a load. The cancel and its "Cancel" status event happen
     * whenever a loader exists, including after it has already delivered.
     */
    public void releaseAd() {
        destroyed = true;
        if (adViewProvider != null) {
            adViewProvider.refresh();
        }
        if (nativeAd != null) {
            nativeAd.release();
        }
        if (nativeAdLoader != null) {
            nativeAdLoader.cancel();
            AnalyticsLogger.logEvent("App_ManyInOne_Status", new String[]{"Content", "SecurityReportPlace", "Action", "Load", "Result", "Cancel"});
        }
    }

    public void loadNativeAd() {
        // activate runs on every call; the guards below decide only whether a load starts.
        AdManager.activate("SecurityReport");
        // A load starts at most once, because nativeAdLoader stays set afterwards. The native path
        // must be on, and neither the global ad config nor the placement guard may disable it.
        if (shouldDisplayAd && nativeAdLoader == null && !AdConfig2.getInstance().isAdDisabled() && !AdPlacementGuard.isPlacementDisabled("SecurityReport")) {
            AnalyticsLogger.logEvent("App_ManyInOne_PlacementViewed", new String[]{"Content", "SecurityReportPlace"});
            AdManager.recordAdChance("SecurityReport");
            nativeAdLoader = AdManager.createLoader("SecurityReport");
            nativeAdLoader.load(new NativeAdLoader.NativeAdLoadListener() {
                @Override
                public void onAdReceived(List<NativeAd2> list) {
                    // An empty result leaves nativeAd as it was, so nothing is shown.
                    if (list == null || list.isEmpty()) {
                        Logger.log(logTag, "AcbNativeAdLoader(), list == null || list.isEmpty()");
                        return;
                    }
                    AnalyticsLogger.logEvent("App_ManyInOne_Status", new String[]{"Content", "SecurityReportPlace", "Action", "Load", "Result", "Success"});
                    // Only the first ad in the list is used.
                    nativeAd = list.get(0);
                    if (destroyed) {
                        nativeAd.release();
                        return;
                    }
                    if (adLoadRequested) {
                        showNativeAd(nativeAd);
                    }
                }

                @Override
                public void onAdFinished(PlacementError error) {

                }
            });
        } else {
            Logger.log(logTag, "checkToLoadAd(), shouldDisplayAd:" + shouldDisplayAd + "  nativeAdLoader == null ? " + (nativeAdLoader == null ? false : true));
        }
    }

    /**
     * Read at click time, so a callback set after loading began still receives clicks;
     * attachAdView, however, captures the value current when it runs.
     */
    private AdClickCallback adCloseListener;

    public void setCallBack(AdClickCallback adCloseListener) {
        this.adCloseListener = adCloseListener;
    }
}
