/*
 * A caller first registers a content layout and its part views through the setters, and the
 * getters expose those same fields. fillNativeAd then detaches the content view from any old
 * parent. It lets the ad build its view around that layout, adds the result as this frame's only
 * child, and finally tags the ad and marks it shown.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

/**
 * Holds the layout of a native ad and the views inside it that take the ad's parts; fillNativeAd
 * binds an ad into them.
 */
public class AdViewHolder extends FrameLayout {
    private View contentView;
    private TextView adTitleView;
    private TextView adBodyView;
    private View adActionView;
    private AcbNativeAdIconView adIconView;
    private AcbNativeAdPrimaryView adPrimaryView;
    private ViewGroup adChoiceView;
    private View adCornerView;
    /**
     * The last ad passed to fillNativeAd; it is kept even when no content view is set and nothing
     * gets shown.
     */
    private NativeAd3 nativeAd;

    public AdViewHolder(Context context) {
        super(context);
    }

    public void setContentView(View view) {
        this.contentView = view;
    }

    public View getContentView() {
        return contentView;
    }

    public void setAdTitleView(TextView view) {
        adTitleView = view;
    }

    public void setAdBodyView(TextView view) {
        adBodyView = view;
    }

    public void setAdActionView(View view) {
        adActionView = view;
    }

    public void setAdIconView(AcbNativeAdIconView view) {
        adIconView = view;
    }

    public void setAdPrimaryView(AcbNativeAdPrimaryView view) {
        adPrimaryView = view;
    }

    public void setAdChoiceView(ViewGroup view) {
        adChoiceView = view;
    }

    public void setAdCornerView(View view) {
        adCornerView = view;
    }

    public TextView getAdTitleView() {
        return adTitleView;
    }

    public TextView getAdBodyView() {
        return adBodyView;
    }

    public View getAdActionView() {
        return adActionView;
    }

    public AcbNativeAdIconView getAdIconView() {
        return adIconView;
    }

    public AcbNativeAdPrimaryView getAdPrimaryView() {
        return adPrimaryView;
    }

    public ViewGroup getAdChoiceView() {
        return adChoiceView;
    }

    public View getAdCornerView() {
        return adCornerView;
    }

    public NativeAd3 getNativeAd() {
        return nativeAd;
    }

    public void fillNativeAd(NativeAd3 ad, String statSrc) {
        this.nativeAd = ad;
        // Clearing first keeps at most one ad view in the holder; with no content view the holder
        // is left empty.
        removeAllViews();
        if (contentView == null) {
            return;
        }
        // A View may have only one parent, and addView throws IllegalStateException if it is still
        // attached, for example when the holder is refilled or the layout sits in another holder.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        // The ad must not be null once a content view is set; if createAdView returns null, the
        // bare content view is shown instead.
        View adView = ad.createAdView(this, getContext(), contentView);
        addView(adView == null ? contentView : adView);
        // The tag is set before onAdShown, and both happen only after the view is in this holder.
        ad.setUiTag(statSrc);
        ad.onAdShown();
    }
}
