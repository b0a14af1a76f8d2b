package com.drabevik.max.cleaner.booster;

/**
 * A native ad taken from a placement's cache to be shown full size.
 */
public class LoadedAd extends NativeAd2 {
    public LoadedAd(String appPlacement, String adPlacement, NativeAd3 nativeAd) {
        super(appPlacement, adPlacement, nativeAd);
    }
}
