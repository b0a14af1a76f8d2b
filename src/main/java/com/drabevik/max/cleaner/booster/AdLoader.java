/*
 * Runs one native ad load through an inner loader and turns its callbacks into the LoadCallback
 * bridge. Each load overload maps the end of the load onto its own listener's failure or finish
 * calls. The canceled flag is shared by every callback, so once cancel runs, all later reports are
 * silenced.
 */
package com.drabevik.max.cleaner.booster;

import java.util.List;

/**
 * Loads the native ads of one app placement for a screen. Each listener form gets the ads that
 * arrive and, when the load ends, an error when none arrived.
 */
public class AdLoader {

    public interface AdLoadListener {
        default void onAdReceived(List<NativeAd2> ads) {
        }

        default void onAdFailed(AdError error) {
        }

        default void onAdFinished(AdError error) {
        }
    }

    public interface NativeAdLoadListener {
        default void onAdLoaded(List<NativeAd2> ads) {
        }

        default void onAdLoadFailed(AdError2 error) {
        }
    }

    /**
     * Internal bridge: batches of ads as they arrive, then one end signal telling whether any
     * batch came.
     */
    interface LoadCallback {
        void onAdsReceived(List<NativeAd2> ads);

        void onLoadEnded(boolean received);
    }

    protected final String placement;
    private InnerNativeAdLoader innerLoader;
    private boolean canceled;

    AdLoader(String placement) {
        this.placement = placement;
    }

    public String getPlacement() {
        return placement;
    }

    void start(final LoadCallback callback) {
        // A loader runs at most once: a second start, or a start after cancel, does nothing.
        if (canceled || innerLoader != null) {
            return;
        }
        if (!ConsentManager.getInstance().isGdprConsentGranted() || AdConfig2.getInstance().isAdDisabled()) {
            // The refusal is posted to the main thread, so the caller never gets onLoadEnded from
            // inside start. canceled is checked again when the post runs.
            AdSdkHelper.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (!canceled) {
                        callback.onLoadEnded(false);
                    }
                }
            });
            return;
        }
        innerLoader = NativeAdManagerWrapper.createInnerLoader(placement, placement);
        innerLoader.load(new InnerNativeAdLoader.LoadListener() {
            private boolean received;
            private boolean ended;

            @Override
            public void onLoadSucceeded(List<NativeAd2> ads) {
                // Null or empty lists are ignored and do not count as received.
                if (canceled || ads == null || ads.isEmpty()) {
                    return;
                }
                received = true;
                callback.onAdsReceived(ads);
            }

            @Override
            public void onLoadFailed() {
                // The load ends only through onLoadFailed, and at most once, passing whether a
                // batch arrived earlier. For example, one batch followed by a failure gives
                // onLoadEnded(true).
                if (canceled || ended) {
                    return;
                }
                ended = true;
                callback.onLoadEnded(received);
            }
        });
    }

    public void load(final AdLoadListener listener) {
        start(new LoadCallback() {
            @Override
            public void onAdsReceived(List<NativeAd2> ads) {
                listener.onAdReceived(ads);
            }

            @Override
            public void onLoadEnded(boolean received) {
                // With no ads, error 14 is reported as failed and then as finished. With ads, only
                // onAdFinished(null) is called.
                AdError3 error = received ? null : AdErrorFactory.create(14);
                if (error != null) {
                    listener.onAdFailed(error);
                }
                listener.onAdFinished(error);
            }
        });
    }

    public void load(final NativeAdLoadListener listener) {
        start(new LoadCallback() {
            @Override
            public void onAdsReceived(List<NativeAd2> ads) {
                listener.onAdLoaded(ads);
            }

            @Override
            public void onLoadEnded(boolean received) {
                // This form has no finish callback, so a load that did receive ads ends without a
                // further call.
                if (!received) {
                    listener.onAdLoadFailed(AdErrorFactory.create(14));
                }
            }
        });
    }

    public void cancel() {
        canceled = true;
        if (innerLoader != null) {
            innerLoader.cancel();
        }
    }
}
