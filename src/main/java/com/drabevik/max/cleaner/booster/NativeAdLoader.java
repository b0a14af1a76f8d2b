/*
 * Loads native ads for one placement and turns the base loader's callbacks into the listener's
 * events. Ads go to onAdReceived as they arrive; at the end of a load, a load with nothing
 * received calls onAdFailed then onAdFinished with the same error, and a successful one calls only
 * onAdFinished with null.
 */
package com.drabevik.max.cleaner.booster;

import java.util.List;

public class NativeAdLoader extends AdLoader {

    /**
     * Screens implement the methods they use. onAdFinished comes at the end of each load, with
     * null when ads arrived.
     */
    public interface NativeAdLoadListener {
        default void onAdReceived(List<NativeAd2> ads) {
        }

        default void onAdFinished(PlacementError error) {
        }

        default void onAdFailed(PlacementError error) {
        }
    }

    /**
     * Package-private: loaders are made from within this package.
     */
    NativeAdLoader(String placement) {
        super(placement);
    }

    /**
     * The listener is called directly, so it must not be null.
     */
    public void load(final NativeAdLoadListener listener) {
        start(new LoadCallback() {
            @Override
            public void onAdsReceived(List<NativeAd2> ads) {
                listener.onAdReceived(ads);
            }

            @Override
            public void onLoadEnded(boolean received) {
                PlacementError error = received ? null : new PlacementError(3);
                if (error != null) {
                    listener.onAdFailed(error);
                }
                listener.onAdFinished(error);
            }
        });
    }
}
