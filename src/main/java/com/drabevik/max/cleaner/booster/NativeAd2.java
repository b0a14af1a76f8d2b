package com.drabevik.max.cleaner.booster;

public class NativeAd2 extends LoadedNativeAd {

    public interface NativeAdListener2 extends NativeAd.NativeAdListener {
    }

    public NativeAd2(String appPlacement, String adPlacement, NativeAd3 nativeAd) {
        super(appPlacement, adPlacement, nativeAd);
    }

    public void setNativeAdListener(NativeAdListener2 listener) {
        setListener(listener);
    }

    public void setAdListener(NativeAdListener2 listener) {
        setListener(listener);
    }

    public void setNativeClickListener(NativeAdListener2 listener) {
        setListener(listener);
    }

    public VendorInfo getVendorConfig() {
        return nativeAd.getVendor();
    }

    public NativeAd3 getAdInfo() {
        return nativeAd;
    }
}
