/*
 * Standalone holder for one native ad: text assets, images, icon, rating, an opaque mediated-ad
 * object and its views, plus a click handler and override flags. It repeats NativeAdBase's fields
 * rather than extending it, so it cannot be passed where a NativeAdBase is expected, and
 * NativeAdListener2 has a separate onAdLoaded overload for it. The view-tracking and click methods
 * are empty hooks for subclasses.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Bundle;
import android.view.View;

import java.util.List;
import java.util.Map;

@DynamiteKeep
public class UnifiedNativeAd {
    /**
     * No setter exists, so hasVideoContent reads false unless a subclass overrides the non-final
     * getter.
     */
    private boolean hasVideoContent;
    /**
     * Created with the object and never replaced, so getExtras always hands out this same
     * instance.
     */
    private Bundle extras = new Bundle();
    private String headline;
    private List<NativeAdComponents.NativeAdImage> images;
    private String body;
    private NativeAdComponents.NativeAdImage icon;
    private String callToAction;
    private String advertiser;
    /**
     * A boxed Double, so null means no rating, which is distinct from 0.0.
     */
    private Double starRating;
    private String store;
    private String price;
    /**
     * Any object is stored and returned unchanged, and it is never inspected here.
     */
    private Object mediatedAd;
    /**
     * Neither adChoicesView nor mediaView has a setter here, so both stay null; getAdChoicesView
     * is non-final, so a subclass can supply a view.
     */
    private View adChoicesView;
    private View mediaView;
    private ClickHandler clickHandler;
    private boolean overrideClickHandling;
    private boolean overrideImpressionRecording;

    public final NativeAdComponents.NativeAdImage getIcon() {
        return this.icon;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final String getCallToAction() {
        return this.callToAction;
    }

    public final void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public final String getStore() {
        return this.store;
    }

    public final String getBody() {
        return this.body;
    }

    public final void setPrice(String price) {
        this.price = price;
    }

    public final Double getStarRating() {
        return this.starRating;
    }

    public final List<NativeAdComponents.NativeAdImage> getImages() {
        return this.images;
    }

    /**
     * Empty hook; subclasses override it to stop tracking a view.
     */
    public void untrackView(View view) {
    }

    public final void setHeadline(String headline) {
        this.headline = headline;
    }

    public final void setOverrideImpressionRecording(boolean config) {
        this.overrideImpressionRecording = config;
    }

    public final Object getMediatedAd() {
        return this.mediatedAd;
    }

    public final View getMediaView() {
        return this.mediaView;
    }

    public final Bundle getExtras() {
        return this.extras;
    }

    public final boolean getOverrideClickHandling() {
        return this.overrideClickHandling;
    }

    public final String getHeadline() {
        return this.headline;
    }

    /**
     * Empty hook with no arguments, unlike untrackView.
     */
    public void untrackViews() {
    }

    public final void setStore(String store) {
        this.store = store;
    }

    public final boolean getOverrideImpressionRecording() {
        return this.overrideImpressionRecording;
    }

    public final String getAdvertiser() {
        return this.advertiser;
    }

    /**
     * Empty by default and, unlike in NativeAdBase, not deprecated.
     */
    public void handleClick(View view) {
    }

    /**
     * Empty by default; a subclass receives the container view and the name-to-view maps for asset
     * and non-asset views.
     */
    public void trackViews(View view, Map<String, View> map, Map<String, View> nonAssetViews) {
    }

    public final void setClickHandler(ClickHandler clickHandler) {
        this.clickHandler = clickHandler;
    }

    public final void setIcon(NativeAdComponents.NativeAdImage icon) {
        this.icon = icon;
    }

    /**
     * Accepts null, which clears the rating.
     */
    public final void setStarRating(Double starRating) {
        this.starRating = starRating;
    }

    public final void setMediatedAd(Object mediatedAd) {
        this.mediatedAd = mediatedAd;
    }

    public final void setAdvertiser(String advertiser) {
        this.advertiser = advertiser;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through getImages.
     */
    public final void setImages(List<NativeAdComponents.NativeAdImage> images) {
        this.images = images;
    }

    public final void setOverrideClickHandling(boolean config) {
        this.overrideClickHandling = config;
    }

    public boolean hasVideoContent() {
        return this.hasVideoContent;
    }

    public View getAdChoicesView() {
        return this.adChoicesView;
    }

    public final ClickHandler getClickHandler() {
        return this.clickHandler;
    }

    public final String getPrice() {
        return this.price;
    }
}
