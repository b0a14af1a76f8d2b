/*
 * NativeAdBase subclass holding an app-install ad's headline, body, images, icon, call to action
 * and price as plain fields with final getters and setters. Nothing checks the values, and any
 * field never set reads as null.
 */
package com.drabevik.max.cleaner.booster;

import java.util.List;

public class NativeAppInstallAd extends NativeAdBase {
    private String headline;
    private List<NativeAdComponents.NativeAdImage> images;
    private String body;
    private NativeAdComponents.NativeAdImage icon;
    private String callToAction;
    private String price;

    public final void setCallToAction(String callToAction) {
        this.callToAction = callToAction;
    }

    public final void setBody(String body) {
        this.body = body;
    }

    public final String getCallToAction() {
        return this.callToAction;
    }

    public final String getPrice() {
        return this.price;
    }

    /**
     * Price is kept as a string and never parsed.
     */
    public final void setPrice(String price) {
        this.price = price;
    }

    /**
     * Stores the icon reference as given, and null is accepted.
     */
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
