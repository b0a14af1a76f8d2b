package com.drabevik.max.cleaner.booster;

import android.view.ViewGroup;

/**
 * Binds a loaded native ad into a list or header container, as AdHelper does for screens.
 */
public class AdViewBinder {

    public interface AdEventListener extends AdHelper.AdEventListener {
    }

    public interface AdViewBinderListener extends AdHelper.AdEventListener {
        default void onAdClosed() {
        }
    }

    public static void bind(LoadedNativeAd ad, ViewGroup container, AdHelper.AdEventListener listener) {
        AdHelper.showNativeAd(ad, container, listener);
    }
}
