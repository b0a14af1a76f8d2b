package com.drabevik.max.cleaner.booster;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads interstitial ads of one ad placement for one app placement, taking them first from the
 * placement's cache.
 */
public class InterstitialLoader {

    public interface InterstitialLoaderCallback {
        void onAdReceived(List<InterstitialAdWrapper> list);

        void onAdFinished(AdError3 error);
    }

    private final String appPlacement;
    private final String adPlacement;
    private boolean canceled;

    InterstitialLoader(String appPlacement, String adPlacement) {
        this.appPlacement = appPlacement;
        this.adPlacement = adPlacement;
    }

    public void load(final int count, final InterstitialLoaderCallback callback) {
        AdSdkHelper.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (canceled) {
                    return;
                }
                List<InterstitialAdWrapper> ads = InterstitialAdSource.fetchAds(appPlacement, adPlacement, count);
                if (!ads.isEmpty()) {
                    callback.onAdReceived(new ArrayList<>(ads));
                    callback.onAdFinished(null);
                } else {
                    callback.onAdFinished(AdErrorFactory.create(14));
                }
            }
        });
    }

    public void cancel() {
        canceled = true;
    }
}
