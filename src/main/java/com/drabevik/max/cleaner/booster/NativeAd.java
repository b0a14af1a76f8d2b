/*
 * Wraps a network native ad and sends its click and impression events to two listeners: the one
 * the screen sets and a helper listener set inside this package. The constructor installs the
 * bridge on the NativeAd3; release clears both listeners and releases the underlying ad once.
 */
package com.drabevik.max.cleaner.booster;

/**
 * A native ad handed to a screen: the network's ad (NativeAd3) with the listener the screen sets
 * for its clicks and views.
 */
public class NativeAd {

    public interface NativeAdListener {
        default void onAdClicked() {
        }

        default void onAdViewed() {
        }
    }

    protected final NativeAd3 nativeAd;
    private NativeAdListener listener;
    private NativeAdListener helperListener;
    private boolean released;

    public NativeAd(NativeAd3 nativeAd) {
        this.nativeAd = nativeAd;
        // Installs this wrapper as the ad's only interaction listener, replacing any one set
        // before.
        nativeAd.setInteractionListener(new NativeAd3.InteractionListener() {
            @Override
            public void onAdClicked(NativeAd3 ad) {
                // The screen's listener is told before the helper listener, and either may be
                // unset.
                if (listener != null) {
                    listener.onAdClicked();
                }
                if (helperListener != null) {
                    helperListener.onAdClicked();
                }
            }

            @Override
            public void onAdImpression(NativeAd3 ad) {
                if (listener != null) {
                    listener.onAdViewed();
                }
                if (helperListener != null) {
                    helperListener.onAdViewed();
                }
            }
        });
    }

    public NativeAd3 getNativeAd() {
        return nativeAd;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Package-private, so only code in this package can attach the second listener.
     */
    void setHelperListener(NativeAdListener listener) {
        this.helperListener = listener;
    }

    public boolean isExpired() {
        return nativeAd.isExpired();
    }

    public float getEcpm() {
        return nativeAd.getEcpm();
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        // A second call does nothing, so the network ad is released at most once.
        if (!released) {
            released = true;
            listener = null;
            helperListener = null;
            nativeAd.release();
        }
    }
}
