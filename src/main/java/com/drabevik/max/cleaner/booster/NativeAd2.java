/*
 * A loaded native ad with its app and ad placement names, also exposing the network ad itself and
 * its vendor info.
 */
package com.drabevik.max.cleaner.booster;

public class NativeAd2 extends LoadedNativeAd {

    public interface NativeAdListener2 extends NativeAd.NativeAdListener {
    }

    public NativeAd2(String appPlacement, String adPlacement, NativeAd3 nativeAd) {
        super(appPlacement, adPlacement, nativeAd);
    }

    public VendorInfo getVendorConfig() {
        return nativeAd.getVendor();
    }

    public NativeAd3 getAdInfo() {
        return nativeAd;
    }
}
