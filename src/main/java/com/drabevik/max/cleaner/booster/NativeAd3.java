package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

/**
 * The methods that return the ad's fields give null or false here; createAdView only fills views
 * for fields whose text is not empty.
 */
public abstract class NativeAd3 extends BaseAd {

    public interface InteractionListener {
        void onAdClicked(NativeAd3 ad);

        void onAdImpression(NativeAd3 ad);
    }

    /** Render options (bits of excludedOpt) this ad never leaves out. */
    protected int excludedFlags;
    private InteractionListener interactionListener;
    private boolean released;

    public NativeAd3(AdPlacement placement) {
        super(placement);
    }

    public String getTitle() {
        return null;
    }

    public String getBody() {
        return null;
    }

    public String getSubtitle() {
        return null;
    }

    public String getCallToAction() {
        return null;
    }

    public String getAdLabel() {
        return null;
    }

    public String getAdvertiser() {
        return null;
    }

    public String getIconUrl() {
        return null;
    }

    public String getImageUrl() {
        return null;
    }

    public String getUrl() {
        return null;
    }

    public boolean hasMediaView() {
        return false;
    }

    public boolean isReleased() {
        return released;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    /**
     * Matches only this same object, not an equal ad.
     */
    @Override
    public boolean matches(Object ad) {
        return ad == this;
    }

    /**
     * Renders at once and ignores the excluded options and the title flag; a null listener is
     * allowed.
     */
    public void render(int excludedOpt, boolean disableDefaultTitle, NativeAdRenderListener renderListener) {
        if (renderListener != null) {
            renderListener.onRendered(this);
        }
    }

    /** True when the holder cannot host the network's own ad view, so the plain rendering is used. */
    public boolean needsCustomRendering(AdViewHolder adViewHolder) {
        // False here, so by default the holder is filled with the network's own rendering.
        return false;
    }

    /**
     * Fills the holder's views with this ad's texts, puts the media into the primary view and
     * makes the filled views clickable. Returns the view to show.
     */
    public View createAdView(AdViewHolder adViewHolder, Context context, View contentView) {
        // A view that is not a TextView, or an empty or null text, leaves the view as it is.
        setText(adViewHolder.getAdTitleView(), getTitle());
        setText(adViewHolder.getAdBodyView(), getBody());
        setText(adViewHolder.getAdActionView(), getCallToAction());
        // The media is attached only when the holder has a primary view.
        if (adViewHolder.getAdPrimaryView() != null) {
            attachMediaView(context, adViewHolder.getAdPrimaryView());
        }
        List<View> clickableViews = new ArrayList<>();
        // Null views among the five are skipped, so a holder may leave any of them out.
        for (View view : new View[]{adViewHolder.getAdTitleView(), adViewHolder.getAdBodyView(),
                adViewHolder.getAdActionView(), adViewHolder.getAdIconView(), adViewHolder.getAdPrimaryView()}) {
            if (view != null) {
                clickableViews.add(view);
            }
        }
        // The content view is passed as the media view and returned unchanged as the view to show.
        registerViews(contentView, clickableViews);
        return contentView;
    }

    private static void setText(View view, String text) {
        if (view instanceof TextView && !TextUtils.isEmpty(text)) {
            ((TextView) view).setText(text);
        }
    }

    protected void attachMediaView(Context context, AcbNativeAdPrimaryView primaryView) {
    }

    /**
     * Sets a click listener on each view, replacing any listener it had, so a tap on any of them
     * reports a click.
     */
    protected void registerViews(View mediaView, List<View> clickableViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyClicked();
                }
            });
        }
    }

    public void onAdShown() {
        notifyImpression();
    }

    /**
     * The clicked flag and the base class's onAdClicked run before the listener is told.
     */
    protected void notifyClicked() {
        clicked = true;
        onAdClicked();
        if (interactionListener != null) {
            interactionListener.onAdClicked(this);
        }
    }

    protected void notifyImpression() {
        // The impression is reported and onShow runs before the listener is told.
        reportImpression();
        onShow();
        if (interactionListener != null) {
            interactionListener.onAdImpression(this);
        }
    }

    protected void release() {
        // Idempotent; the listener is cleared before destroy, so no event reaches it afterward.
        if (!released) {
            released = true;
            interactionListener = null;
            destroy();
        }
    }
}
