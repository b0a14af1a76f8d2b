/*
 * A list row that hosts a native ad view, optionally as a child of a GroupHeaderItem. bind moves
 * the ready-made ad view into the holder's container, logs a view event once per item, and sets a
 * click listener that logs the click and starts loading a replacement ad. When a replacement
 * arrives, the old ad is released, the new ad gets its own view and click listener, and the row is
 * rebound. release marks the item as finished, so a load that completes later is thrown away, and
 * it cancels any load still in progress.
 */
package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.List;

public class PrivateMessageAdItem extends BaseItem2 implements ChildItem {

    /**
     * Public field; equals compares items by the identity of this object.
     */
    public NativeAd2 nativeAd;

    private GroupHeaderItem group;
    private NativeAdContainerView adView;
    /**
     * Non-null only while a load is running; loadAd uses it to avoid starting a second load at the
     * same time.
     */
    private NativeAdLoader adLoader;

    private int layoutId;
    /**
     * Once true, it stays true; loads that finish afterwards release their ad instead of showing
     * it.
     */
    private boolean released;
    /**
     * Set by hideImage. Its only effect is to hide the close button, if the layout has one, at
     * bind.
     */
    private boolean adImageHidden;
    /**
     * Makes the view events fire once per item rather than once per bind.
     */
    private boolean adShown;

    public PrivateMessageAdItem(NativeAdContainerView adView, NativeAd2 nativeAd, int layoutId) {
        this.nativeAd = nativeAd;
        this.adView = adView;
        this.layoutId = layoutId;

        setSwipeable(false);
        setDraggable(false);
        setSelectable(false);
    }

    // Loads a replacement ad and refreshes the item once it arrives
    private void loadAd(final ItemAdapter2 adapter, final int position) {
        // Clicks that arrive while a load is running start nothing new.
        if (adLoader == null) {
            AdManager.activate("PrivateMessage");
            adLoader = AdManager.createLoader("PrivateMessage");
            adLoader.load(new NativeAdLoader.NativeAdLoadListener() {
                @Override
                public void onAdReceived(List<NativeAd2> nativeAds) {
                    // Cleared first, so a later click can start a new load whether or not this
                    // result has an ad.
                    adLoader = null;
                    if (nativeAds != null && !nativeAds.isEmpty()) {
                        // The current ad is released before it is replaced, so only one ad is held
                        // at a time.
                        if (nativeAd != null) {
                            nativeAd.release();
                        }
                        // If release ran while loading, the new ad is released at once and
                        // nativeAd stays null, so later binds leave the row empty.
                        if (released) {
                            nativeAd = null;
                            nativeAds.get(0).release();
                        } else {
                            nativeAd = nativeAds.get(0);
                            // This listener reloads at the position captured on the earlier click.
                            // The rebind triggered below replaces it with bind's listener, which
                            // prefers the holder's current position.
                            nativeAd.setListener(new NativeAd2.NativeAdListener2() {
                                @Override
                                public void onAdClicked() {
                                    AnalyticsLogger.logEvent("PrivateMessage_Private_Ads_Clicked");
                                    AutopilotLogger.logTopicEvent(
                                            "topic-1531308913490-415", "organizer_privatemessage_ads_clicked");
                                    loadAd(adapter, position);
                                }
                            });
                            // The new view is built first, then the row is rebound at the position
                            // it had when the ad was clicked.
                            adView = AdHelper.createAdView(nativeAds.get(0));
                            adapter.notifyItemChanged(position);
                        }
                    }
                }

                @Override
                public void onAdFailed(PlacementError nativeAdError) {
                    // Only the loader is cleared, so the current ad stays on screen and a later
                    // click can try again.
                    adLoader = null;
                }
            });
        }
    }

    @Override
    public GroupHeaderItem getParent() {
        return group;
    }

    public void release() {
        // Set before anything is released, so an onAdReceived that arrives later sees it and
        // throws its ad away.
        released = true;
        if (null != nativeAd) {
            nativeAd.release();
            nativeAd = null;
        }
        if (adLoader != null) {
            adLoader.cancel();
            adLoader = null;
        }
    }

    public void hideImage() {
        adImageHidden = true;
    }

    @Override
    public boolean equals(Object o) {
        // Two items are equal only when they hold the same ad object, or when both have a null ad,
        // for example after both were released.
        return this == o || !(null == o || getClass() != o.getClass())
                && ((PrivateMessageAdItem) o).nativeAd == nativeAd;
    }

    @Override
    public int getLayoutId() {
        // The layout comes from the constructor, so different callers can use different ad
        // layouts.
        return layoutId;
    }

    @Override
    public AdViewHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new AdViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    public void setGroup(GroupHeaderItem group) {
        this.group = group;
    }

    @Override
    public void bindViewHolder(ItemAdapter2 adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bind(adapter, (AdViewHolder) holder, position, payloads);
    }

    public void bind(final ItemAdapter2 adapter, final AdViewHolder holder, final int position, List payloads) {
        // When there is no ad, for example after release, the holder is left as it is.
        if (nativeAd != null) {
            // A View can have only one parent, and addView throws if it already has one, so the ad
            // view is first detached from whatever holder showed it before. removeAllViews also
            // empties that old container.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeAllViews();
            }
            holder.container.removeAllViews();
            holder.container.addView(adView);
            // The listener is replaced on each bind so that a click reloads using this bind's
            // adapter and the holder's current position.
            nativeAd.setListener(new NativeAd2.NativeAdListener2() {
                @Override
                public void onAdClicked() {
                    AnalyticsLogger.logEvent("PrivateMessage_Private_Ads_Clicked");
                    AutopilotLogger.logTopicEvent(
                            "topic-1531308913490-415", "organizer_privatemessage_ads_clicked");
                    int currentPosition = holder.getAdapterPosition();
                    // If the holder is no longer attached to the adapter (NO_POSITION), the
                    // position from this bind is used as a fallback.
                    loadAd(adapter, currentPosition != RecyclerView.NO_POSITION ? currentPosition : position);
                }
            });
            if (!adShown) {
                adShown = true;
                AnalyticsLogger.logEvent("PrivateMessage_Private_Ads_Viewed");
                AutopilotLogger.logTopicEvent("topic-1531308913490-415", "organizer_privatemessage_ads_viewed");
            }
            // findViewById returns null when the layout has no close button. Once hidden here, the
            // button is never shown again by this class.
            if (holder.closeButton != null && adImageHidden) {
                holder.closeButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setParent(CheckableParent item) {
        // The parent must be a GroupHeaderItem, or the cast throws.
        setGroup((GroupHeaderItem) item);
    }

    class AdViewHolder extends BaseViewHolder {

        private RelativeLayout container;
        private View closeButton;

        private AdViewHolder(View itemView, ItemAdapter2 adapter) {
            super(itemView, adapter);

            container = (RelativeLayout) itemView.findViewById(R.id.aw_);
            closeButton = itemView.findViewById(R.id.a8m);
        }

        @Override
        public View getContentView() {
            return container;
        }
    }
}
