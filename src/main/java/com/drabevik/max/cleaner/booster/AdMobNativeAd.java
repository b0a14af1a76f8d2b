/*
 * Adapts a Google native ad to the NativeAd3 model. The ad is either a content ad or an
 * app-install ad, chosen once in the constructor and kept in adType. The getters read text and
 * image fields from whichever ad is set and return "" when a field or the ad is missing. For
 * rendering, attachMediaView creates the MediaView and registerViews stores the clickable views.
 * createAdView then wraps the content view in the matching SDK ad view and binds the holder's
 * views to it, unless needsCustomRendering hands the work to the base class. release() destroys
 * the ad and clears all view state.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class AdMobNativeAd extends NativeAd3 {

    private String logTag = "AcbLog.AcbAdmobNativeAd";

    private NativeContentAd contentAd;
    private NativeAppInstallAd installAd;
    private NativeAppInstallAdView installAdView;
    private NativeContentAdView contentAdView;
    /**
     * Stays null when both constructor ads are null. Every getter then returns "", and
     * createAdView falls back to base rendering.
     */
    private NativeAdType adType;
    /**
     * Null means registerViews has not run yet. createAdView reads that as permission to bind
     * every holder view.
     */
    private Set<View> registeredViews;
    /**
     * Set by attachMediaView and bound in createAdView. It stays null if attachMediaView was never
     * called.
     */
    private MediaView mediaView;

    public AdMobNativeAd(AdPlacement placement, NativeContentAd contentAd, NativeAppInstallAd installAd) {
        super(placement);
        // If both ads are passed, the content ad wins and installAd stays null.
        if (null != contentAd) {
            adType = NativeAdType.CONTENT;
            this.contentAd = contentAd;
        } else if (null != installAd){
            adType = NativeAdType.APP;
            this.installAd = installAd;
        } else {
            AdLogger.error(logTag, "set null ad");
        }
    }

    private String getHeadline() {
        CharSequence str = null;
        // Both the type and the reference are checked, so after release() this returns "" instead
        // of failing.
        if (adType == NativeAdType.APP && null != installAd) {
            str = installAd.getHeadline();
        } else if (adType == NativeAdType.CONTENT && null != contentAd){
            str = contentAd.getHeadline();
        }
        return str == null ? "" : String.valueOf(str);
    }

    @Override
    public boolean hasMediaView() {
        return true;
    }

    @Override
    protected void release() {
        super.release();
        // 释放资源
        if (null != installAd) {
            // For a video install ad that was rendered, the media view is cleared and the ad is
            // rebound before destroy().
            if (installAd.getVideoController().hasVideoContent() && null != installAdView) {
                installAdView.setMediaView(null);
                installAdView.setNativeAd(installAd);
            }
            installAd.destroy();
            installAd = null;
        }
        if (null != contentAd) {
            if (contentAd.getVideoController().hasVideoContent() && null != contentAdView) {
                contentAdView.setMediaView(null);
                contentAdView.setNativeAd(contentAd);
            }
            contentAd.destroy();
            contentAd = null;
        }
        // The ad views, the registered set and the media view are dropped so this object no longer
        // holds views from the layout.
        installAdView = null;
        contentAdView = null;
        if (registeredViews != null) {
            registeredViews.clear();
        }
        registeredViews = null;
        mediaView = null;
    }

    @Override
    public String getTitle() {
        // On an empty first read the headline is read again, and the outcome is logged. Example:
        // first read "", second read "Play" logs success and returns "Play". Two empty reads log
        // failure and return "".
        String title = getHeadline();
        if (TextUtils.isEmpty(title)) {
            title = getHeadline();
            if(TextUtils.isEmpty(title)) {
                AnalyticsLogger2.logEvent("AcbAd_getAdmobTitleAgain", "result", "failure");
            } else {
                AnalyticsLogger2.logEvent("AcbAd_getAdmobTitleAgain", "result", "success");
            }
        }
        return title;
    }

    @Override
    public String getCallToAction() {
        CharSequence str = null;
        if (adType == NativeAdType.APP && null != installAd) {
            str = installAd.getCallToAction();
        } else if (adType == NativeAdType.CONTENT && null != contentAd){
            str = contentAd.getCallToAction();
        }
        return str == null ? "" : String.valueOf(str);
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
        // Install ads supply their icon, while content ads supply their logo as the icon.
        String imgUrl = "";
        NativeAd.Image image = null;
        if (adType == NativeAdType.APP && null != installAd) {
            image = installAd.getIcon();
        } else if (adType == NativeAdType.CONTENT && null != contentAd){
            image = contentAd.getLogo();
        }

        if (null != image) {
            try {
                Uri uri = image.getUri();
                if (null != uri) {
                    imgUrl = uri.toString();
                }
            } catch (Error e) {
                try {
                    CrashReporter.getInstance().logException(e);
                } catch (Throwable ce) { }
            }
        }
        return imgUrl;
    }

    @Override
    public String getImageUrl() {
        String imgUrl = "";
        List<NativeAd.Image> images = null;
        if (adType == NativeAdType.APP && null != installAd) {
            images = installAd.getImages();
        } else if (adType == NativeAdType.CONTENT && null != contentAd){
            images = contentAd.getImages();
        }
        // Returns the URI of the first image that has one. Example: [null, image without URI,
        // image with URI u] returns u; an empty or null list returns "".
        if (null != images && !images.isEmpty()) {
            for (NativeAd.Image image : images) {
                if (null != image) {
                    Uri uri = image.getUri();
                    if (null != uri) {
                        imgUrl = uri.toString();
                        break;
                    }
                }
            }
        }
        return imgUrl;
    }

    @Override
    public String getBody() {
        CharSequence str = null;
        if (adType == NativeAdType.APP && null != installAd) {
            str = installAd.getBody();
        } else if (adType == NativeAdType.CONTENT && null != contentAd){
            str = contentAd.getBody();
        }
        return str == null ? "" : String.valueOf(str);
    }

    @Override
    public View createAdView(AdViewHolder adViewHolder, Context context, View contentView) {
        if (null != installAd) {
            AdLogger.log(getClass().getName(), "AppInstallAd " + (installAd.getVideoController().hasVideoContent() ? "has Video Content" : "does not have Video Content"));
        } else if (null != contentAd) {
            AdLogger.log(getClass().getName(), "ContentAd " + "does not have Video Content");
        }
        View renderedAdView;
        // Falls back to base rendering when the holder needs custom rendering or no ad matches adType.
        if (needsCustomRendering(adViewHolder)) {
            renderedAdView = super.createAdView(adViewHolder, context, contentView);
        } else {
            if (adType == NativeAdType.APP && null != installAd) {
                NativeAppInstallAdView adView = new NativeAppInstallAdView(context);
                // A holder view is bound only if no registration has happened or it was registered
                // as clickable. The same rule applies to body, action and icon.
                if (null != adViewHolder.getAdTitleView() && (registeredViews == null || registeredViews.contains(adViewHolder.getAdTitleView()))) {
                    adView.setHeadlineView(adViewHolder.getAdTitleView());
                }

                if (null != adViewHolder.getAdBodyView() && (registeredViews == null || registeredViews.contains(adViewHolder.getAdBodyView()))) {
                    adView.setBodyView(adViewHolder.getAdBodyView());
                }
                if (null != adViewHolder.getAdActionView() && (registeredViews == null || registeredViews.contains(adViewHolder.getAdActionView()))) {
                    adView.setCallToActionView(adViewHolder.getAdActionView());
                }
                if (null != adViewHolder.getAdIconView() && (registeredViews == null || registeredViews.contains(adViewHolder.getAdIconView()))) {
                    // The icon container's inner image view is what gets bound, and only when it
                    // exists.
                    if (null != adViewHolder.getAdIconView().getImageView()) {
                        adView.setIconView(adViewHolder.getAdIconView().getImageView());
                    }

                }

                // The media view is bound whenever the holder has a primary view, using whatever
                // attachMediaView created.
                if (null != adViewHolder.getAdPrimaryView()) {
                    adView.setMediaView(mediaView);
                }

                adView.setNativeAd(installAd);

                // The content view keeps its own width and height inside the ad view, or uses
                // WRAP_CONTENT for both when it has no layout params.
                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                adView.addView(contentView,
                        params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.width,
                        params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height
                );
                adView.setVisibility(View.VISIBLE);
                // Kept so release() can unbind the media view before destroying a video ad.
                installAdView = adView;
                renderedAdView = adView;
            } else if (adType == NativeAdType.CONTENT && null != contentAd){
                NativeContentAdView adView = new NativeContentAdView(context);
                // Mirrors the install branch, except the icon is bound as the logo view. The
                // content ad view is kept in contentAdView for release().
                renderedAdView = adView;
                if (null != adViewHolder.getAdTitleView() && (registeredViews == null || registeredViews.contains(adViewHolder.getAdTitleView()))) {
                    adView.setHeadlineView(adViewHolder.getAdTitleView());
                }

                if (null != adViewHolder.getAdBodyView()  && (registeredViews == null || registeredViews.contains(adViewHolder.getAdBodyView()))) {
                    adView.setBodyView(adViewHolder.getAdBodyView());
                }
                if (null != adViewHolder.getAdActionView()  && (registeredViews == null || registeredViews.contains(adViewHolder.getAdActionView()))) {
                    adView.setCallToActionView(adViewHolder.getAdActionView());
                }
                if (null != adViewHolder.getAdIconView() && (registeredViews == null || registeredViews.contains(adViewHolder.getAdIconView()))) {
                    if (null != adViewHolder.getAdIconView().getImageView()) {
                        adView.setLogoView(adViewHolder.getAdIconView().getImageView());
                    }

                }

                if (null != adViewHolder.getAdPrimaryView()) {
                    adView.setMediaView(mediaView);
                }

                adView.setNativeAd(contentAd);

                ViewGroup.LayoutParams params = contentView.getLayoutParams();
                adView.addView(contentView,
                        params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.width,
                        params == null ? ViewGroup.LayoutParams.WRAP_CONTENT : params.height
                );
                adView.setVisibility(View.VISIBLE);
                contentAdView = adView;
            } else {
                // Reached when adType is null or its ad was already released.
                renderedAdView = super.createAdView(adViewHolder, context, contentView);
            }
        }
        return renderedAdView;
    }

    @Override
    public void render(int excludedOpt, boolean disableDefaultTitle, NativeAdRenderListener renderListener) {
        // Clears the bits of the inherited excludedFlags from the caller's mask. Example:
        // excludedOpt 0b0110 with excludedFlags 0b0100 gives 0b0010.
        int realExcludedOpt = excludedOpt & (~excludedFlags);
        super.render(realExcludedOpt, disableDefaultTitle, renderListener);
    }

    @Override
    protected void attachMediaView(Context context, AcbNativeAdPrimaryView primaryView) {
        // A new MediaView is created on each call, replacing any earlier one in the mediaView
        // field.
        mediaView = new MediaView(context);

        ViewParent parent = mediaView.getParent();
        if (null != parent) {
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mediaView);
            }
        }
        primaryView.q(mediaView);
    }

    @Override
    protected void registerViews(View mediaView, List<View> clickableViews) {
        // Copied into a set for the contains checks in createAdView; duplicate views collapse into
        // one.
        registeredViews = new HashSet<View>(clickableViews);
    }

    @Override
    public boolean needsCustomRendering(AdViewHolder adViewHolder) {
        boolean needsCustom = false;

        View titleView = adViewHolder.getAdTitleView();
        View bodyView = adViewHolder.getAdBodyView();
        View ctaView = adViewHolder.getAdActionView();
        AcbNativeAdIconView iconView = adViewHolder.getAdIconView();
        View cornerView = adViewHolder.getAdCornerView();
        ViewGroup choiceView = adViewHolder.getAdChoiceView();

        if (adType == NativeAdType.CONTENT && null != contentAd) {
            needsCustom = cornerView == null || choiceView == null
                    || (titleView == null && contentAd.getHeadline() != null)
                    || (bodyView == null && contentAd.getBody() != null);
        } else if (adType == NativeAdType.APP && null != installAd) {
            needsCustom = cornerView == null || choiceView == null
                    || (titleView == null && installAd.getHeadline() != null)
                    || (iconView == null && installAd.getIcon() != null)
                    || (ctaView == null && installAd.getCallToAction() != null);
        }

        return needsCustom;
    }

    @Override
    public void onAdShown() {

    }

    /**
     * Public forwarders so outside callers can trigger the base click and impression
     * notifications.
     */
    public void notifyAdClicked() {
        notifyClicked();
    }

    public void notifyAdImpression() {
        notifyImpression();
    }
}
