package com.drabevik.max.cleaner.booster;

import java.util.List;

public class NativeAdLoader extends AdLoader {

    /**
     * Screens implement the one success and the one failure method they use; the loader calls
     * every form. onAdFinished/onLoadFinished come at the end of each load, with null when ads
     * arrived.
     */
    public interface NativeAdLoadListener {
        default void onAdLoaded(List<NativeAd2> ads) {
        }

        default void onAdReceived(List<NativeAd2> ads) {
        }

        default void onAdsLoaded(List<NativeAd2> ads) {
        }

        default void onLoaded(List<NativeAd2> ads) {
        }

        default void onAdFinished(PlacementError error) {
        }

        default void onLoadFinished(PlacementError error) {
        }

        default void onAdError(PlacementError error) {
        }

        default void onAdFailed(PlacementError error) {
        }

        default void onLoadFailed(PlacementError error) {
        }

        default void onAdLoadFailed(PlacementError error) {
        }

        default void onError(PlacementError error) {
        }
    }

    NativeAdLoader(String placement) {
        super(placement);
    }

    public void load(final NativeAdLoadListener listener) {
        start(new LoadCallback() {
            @Override
            public void onAdsReceived(List<NativeAd2> ads) {
                listener.onAdLoaded(ads);
                listener.onAdReceived(ads);
                listener.onAdsLoaded(ads);
                listener.onLoaded(ads);
            }

            @Override
            public void onLoadEnded(boolean received) {
                PlacementError error = received ? null : new PlacementError(3);
                if (error != null) {
                    listener.onAdError(error);
                    listener.onAdFailed(error);
                    listener.onLoadFailed(error);
                    listener.onAdLoadFailed(error);
                    listener.onError(error);
                }
                listener.onAdFinished(error);
                listener.onLoadFinished(error);
            }
        });
    }

    public void setLoadListener(NativeAdLoadListener listener) {
        load(listener);
    }

    public void setAdLoadListener(NativeAdLoadListener listener) {
        load(listener);
    }

    public void release() {
        cancel();
    }
}
