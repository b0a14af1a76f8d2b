/*
 * Fills a RelativeLayout with either a native ad or a recommended content view, choosing between
 * them once per instance when it is constructed. loadAd() starts an asynchronous ad request and
 * start() binds whatever is ready. The load callback binds the ad itself if start() has already
 * run, so the ad appears whichever of the two happens first. A failed load with an error falls
 * back to the content view. release() sets a flag that blocks all later binding and frees the ad,
 * the loader and the content.
 */
package com.bridazo.test.module.junkclean.residualjunk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.AdClickCallback;
import com.drabevik.max.cleaner.booster.AdConfig;
import com.drabevik.max.cleaner.booster.AdManager;
import com.drabevik.max.cleaner.booster.AdPlacementGuard;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.ContentStyleTwoProvider;
import com.drabevik.max.cleaner.booster.Logger;
import com.drabevik.max.cleaner.booster.NativeAd;
import com.drabevik.max.cleaner.booster.NativeAd2;
import com.drabevik.max.cleaner.booster.NativeAdContainerView;
import com.drabevik.max.cleaner.booster.NativeAdLoader;
import com.drabevik.max.cleaner.booster.PlacementError;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.ResidualJunkPlacement;
import com.bridazo.test.view.FlashButton;

import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class ResidualJunkPlaceHandleView extends RelativeLayout {
    /**
     * Once set this is never cleared, so both bind methods do nothing afterwards.
     */
    private boolean released;
    /**
     * Makes start() run only once and tells the ad callback to bind immediately.
     */
    private boolean started;

    /**
     * A non-null loader makes loadAd() skip, so each view issues at most one request until
     * release() clears it.
     */
    private NativeAdLoader adLoader;
    private NativeAd2 nativeAd;

    private ContentStyleTwoProvider placementContent;
    private FlashButton adActionButton;
    /**
     * May be null; it is passed to content views when they are created and called on ad clicks, so
     * it should be set before start().
     */
    private AdClickCallback callBack;

    // Whether this placement shows an ad rather than recommended content
    private boolean adEnabled;

    /**
     * All constructors read the placement's ad decision, which stays fixed for the life of the
     * view.
     */
    public ResidualJunkPlaceHandleView(Context context) {
        super(context);
        adEnabled = ResidualJunkPlacement.getInstance().shouldDisplayAd();
    }

    public ResidualJunkPlaceHandleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        adEnabled = ResidualJunkPlacement.getInstance().shouldDisplayAd();
    }

    public ResidualJunkPlaceHandleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        adEnabled = ResidualJunkPlacement.getInstance().shouldDisplayAd();
    }

    /**
     * Does nothing if the ad has not arrived yet (null), has expired or been released, or if the
     * view is released; start() can therefore call it early without effect.
     */
    private void bindAdView(NativeAd2 nativeAd) {
        if (!released && nativeAd != null && !nativeAd.isExpired() && !nativeAd.isReleased()) {
            NativeAdContainerView containerView = new NativeAdContainerView(HSApplication.p());
            View adContentView = LayoutInflater.from(HSApplication.p()).inflate(R.layout.m2, null);
            containerView.setContentView(adContentView);

            AcbNativeAdIconView iconView = (AcbNativeAdIconView) adContentView.findViewById(R.id.ark);
            // RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888, halving image
            // memory.
            iconView.setBitmapConfig(Bitmap.Config.RGB_565);
            containerView.setAdIconView(iconView);

            AcbNativeAdPrimaryView coverImage = (AcbNativeAdPrimaryView) adContentView.findViewById(R.id.arv);
            coverImage.setBitmapConfig(Bitmap.Config.RGB_565);
            coverImage.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
            containerView.setAdPrimaryView(coverImage);

            containerView.setAdChoiceView((ViewGroup) adContentView.findViewById(R.id.bc));
            containerView.setAdTitleView((TextView) adContentView.findViewById(R.id.arx));
            containerView.setAdBodyView((TextView) adContentView.findViewById(R.id.ar_));

            adActionButton = (FlashButton) adContentView.findViewById(R.id.ara);
            adActionButton.setRepeatCount(10);
            containerView.setAdActionView(adActionButton);

            // Any earlier child, such as a content view, is removed so only the ad container
            // remains.
            removeAllViews();
            addView(containerView);
            // The view is reported as viewed only after it is attached to this layout.
            containerView.reportAdViewed(nativeAd);

            Logger.log("RESIDUAL_JUNK_PLACE", "bindView, using ad view");
            AnalyticsLogger.logEvent("Ad_Viewed", new String[] {"From", "UninstallAlert"});
        }
    }

    private void bindContentView() {
        if (!released) {
            // A new content object is requested each time; if none is valid, the current children
            // stay untouched.
            placementContent = ResidualJunkPlacement.getInstance().createValidContent();
            if (placementContent != null) {
                // Children are cleared before createView, so a null view from it leaves this
                // layout empty.
                removeAllViews();
                View contentView = placementContent.createView(callBack);
                if (contentView != null) {
                    addView(contentView);
                    Logger.log("RESIDUAL_JUNK_PLACE", "bindView, using content view");
                }
            }
        }
    }

    public void start() {
        if (!started) {
            started = true;
            if (adEnabled) {
                bindAdView(nativeAd);
            } else {
                bindContentView();
            }
        }
    }

    /**
     * Views are not removed here; only resources are freed and future binding is blocked.
     */
    public void release() {
        released = true;
        if (placementContent != null) {
            placementContent.release();
            placementContent = null;
        }
        if (nativeAd != null) {
            nativeAd.release();
            nativeAd = null;
        }
        if (adLoader != null) {
            adLoader.cancel();
            adLoader = null;
        }
        if (adActionButton != null) {
            // The button exists only if an ad was bound, hence the null check.
            adActionButton.stopFlash();
        }
    }

    public void loadAd() {
        // The ad chance is recorded on every call, before the checks decide whether to load.
        AdManager.recordAdChance("ResidualJunk");
        if (adEnabled && adLoader == null && !AdConfig.getInstance().isDisabled()
                && !AdPlacementGuard.isBlocked("ResidualJunk")) {
            Logger.log("RESIDUAL_JUNK_PLACE", "checkToLoadAd(), start load ad");
            AdManager.activate("ResidualJunk");
            adLoader = AdManager.createLoader("ResidualJunk");
            adLoader.load(new NativeAdLoader.NativeAdLoadListener() {
                @Override
                public void onAdReceived(List<NativeAd2> list) {
                    Logger.log("RESIDUAL_JUNK_PLACE", "checkToLoadAd(), onAdReceived(), ad list = " + list);
                    // A null or empty list leaves nativeAd null and binds nothing; there is no
                    // content fallback on this path.
                    if (list != null && !list.isEmpty()) {
                        nativeAd = list.get(0);
                        nativeAd.setListener(new NativeAd.NativeAdListener() {
                            @Override
                            public void onAdClicked() {
                                if (callBack != null) {
                                    callBack.onAdClicked("Ad");
                                }
                                AnalyticsLogger.logEvent("Ad_Clicked",
                                        new String[] {"From", "UninstallAlert"});
                            }
                        });
                        if (started) {
                            bindAdView(nativeAd);
                        }
                    }
                }

                @Override
                public void onAdFailed(PlacementError error) {
                    // A failure with a null error binds nothing; otherwise content is bound even
                    // if start() has not run yet.
                    if (error != null) {
                        bindContentView();
                    }
                }
            });
        }
    }

    public void setCallBack(AdClickCallback callBack) {
        this.callBack = callBack;
    }
}
