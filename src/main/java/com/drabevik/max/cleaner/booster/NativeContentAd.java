/*
 * NativeAdBase subclass holding a content ad's headline, body, images, icon, call to action, star
 * rating, store and price. Each is a plain field with a final getter and setter and no checks, so
 * unset strings and objects read as null.
 */
package com.drabevik.max.cleaner.booster;

import java.util.List;

public class NativeContentAd extends NativeAdBase {
    private String headline;
    private List<NativeAdComponents.NativeAdImage> images;
    private String body;
    private NativeAdComponents.NativeAdImage icon;
    private String callToAction;
    /**
     * A primitive double, so an unset rating reads as 0.0 and cannot be told apart from a real
     * zero; UnifiedNativeAd uses a nullable Double instead.
     */
    private double starRating;
    /**
     * Store and price are free-form strings, and the price is never parsed.
     */
    private String store;
    private String price;

    public final void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public final void setStore(String store) {
        this.store = store;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final double getStarRating() {
        return this.starRating;
    }

    public final String getPrice() {
        return this.price;
    }

    public final String getCallToAction() {
        return this.callToAction;
    }

    public final String getStore() {
        return this.store;
    }

    public final void setPrice(String price) {
        this.price = price;
    }

    /**
     * Any double is stored unchanged, with no range check.
     */
    public final void setStarRating(double starRating) {
        this.starRating = starRating;
    }

    public final void setIcon(NativeAdComponents.NativeAdImage icon) {
        this.icon = icon;
    }

    public final void setHeadline(String headline) {
        this.headline = headline;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through getImages.
     */
    public final void setImages(List<NativeAdComponents.NativeAdImage> images) {
        this.images = images;
    }

    public final String getBody() {
        return this.body;
    }

    public final NativeAdComponents.NativeAdImage getIcon() {
        return this.icon;
    }

    public final List<NativeAdComponents.NativeAdImage> getImages() {
        return this.images;
    }

    public final String getHeadline() {
        return this.headline;
    }
}
