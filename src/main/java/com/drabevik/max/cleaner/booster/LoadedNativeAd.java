package com.drabevik.max.cleaner.booster;

/**
 * A native ad that a loader delivered for one app placement and one ad placement.
 */
public class LoadedNativeAd extends NativeAd {
    private final String appPlacement;
    private final String adPlacement;

    public LoadedNativeAd(String appPlacement, String adPlacement, NativeAd3 nativeAd) {
        super(nativeAd);
        this.appPlacement = appPlacement;
        this.adPlacement = adPlacement;
    }

    public String getAppPlacement() {
        return appPlacement;
    }

    public String getAdPlacement() {
        return adPlacement;
    }
}
