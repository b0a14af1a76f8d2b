package com.drabevik.max.cleaner.booster;

/**
 * A plain test creative for the "fake" test modes: a native ad with the placement's name as its
 * text.
 */
public class FakeNativeAd extends NativeAd3 {
    public FakeNativeAd(FakeAdConfig config) {
        super(config);
    }

    @Override
    public String getTitle() {
        return getPlacement().getName();
    }

    @Override
    public String getBody() {
        return getVendor().getName();
    }

    @Override
    public String getCallToAction() {
        return getPlacement().getPlacementId();
    }
}
