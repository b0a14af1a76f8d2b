/*
 * Base for a loaded full-screen ad that callers show with show(activity, uiTag) or
 * showWithOptions, and that a subclass displays by implementing show(Activity). The subclass
 * reports what the ad does through the notify methods. Each notify method first updates the BaseAd
 * state through its hooks, then forwards to the interaction listener if one is set. release marks
 * the ad released, drops the listener and destroys it. A later show reports a display failure with
 * code 16 instead of reaching the subclass.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;

/**
 * A loaded full-screen ad. Subclasses show the network's ad and report what it does with the
 * notify methods.
 */
public abstract class AdPresenter extends BaseAd {

    /**
     * Callbacks are made only by the notify methods, and each of them checks for null first, so
     * leaving the listener unset is allowed.
     */
    public interface AdInteractionListener {
        void onAdClicked();

        void onAdClosed();

        void onAdDisplayed();

        void onAdDisplayFailed(AdError3 error);
    }

    public static class AdShowOptions {
        /**
         * An enter animation of 0 makes showWithOptions skip the transition override.
         */
        public static final AdShowOptions ANIM_NULL = new AdShowOptions(0);

        private final int enterAnimation;

        public AdShowOptions(int enterAnimation) {
            this.enterAnimation = enterAnimation;
        }

        public int getEnterAnimation() {
            return enterAnimation;
        }
    }

    private AdInteractionListener interactionListener;
    private boolean muted;
    /**
     * Set only by release and never cleared, so a released ad stays unshowable.
     */
    private boolean released;

    public AdPresenter(AdPlacement placement) {
        super(placement);
    }

    @Override
    public boolean matches(Object ad) {
        // The presenter is itself the ad object, so only the same instance matches.
        return ad == this;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setInteractionListener(AdInteractionListener listener) {
        this.interactionListener = listener;
    }

    public void show(Activity activity, String uiTag) {
        // The tag is recorded before the released check, so even a failed show carries it.
        setUiTag(uiTag);
        if (released) {
            notifyDisplayFailed(AdErrorFactory.create(16, "ad released"));
            return;
        }
        show(activity);
    }

    public void showWithOptions(Activity activity, AdShowOptions options, String uiTag) {
        show(activity, uiTag);
        // A null activity, null options or an enter animation of 0 all skip the override; for
        // example, AdShowOptions(R.anim.x) sets that enter animation with exit animation 0.
        if (activity != null && options != null && options.getEnterAnimation() != 0) {
            activity.overridePendingTransition(options.getEnterAnimation(), 0);
        }
    }

    protected abstract void show(Activity activity);

    protected void notifyClicked() {
        // BaseAd's clicked flag is set before the hook and the listener run, so both see it set.
        clicked = true;
        onAdClicked();
        if (interactionListener != null) {
            interactionListener.onAdClicked();
        }
    }

    protected void notifyClosed() {
        if (interactionListener != null) {
            interactionListener.onAdClosed();
        }
    }

    protected void notifyDisplayed() {
        onShow();
        if (interactionListener != null) {
            interactionListener.onAdDisplayed();
        }
    }

    protected void notifyDisplayFailed(AdError3 error) {
        if (interactionListener != null) {
            interactionListener.onAdDisplayFailed(error);
        }
    }

    protected void release() {
        // The guard makes release idempotent, so destroy runs at most once.
        if (!released) {
            released = true;
            interactionListener = null;
            destroy();
        }
    }
}
