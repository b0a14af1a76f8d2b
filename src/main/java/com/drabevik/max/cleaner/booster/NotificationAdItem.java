/*
 * Shows one native ad in a list row and loads a new ad after each click on the current one.
 * Binding moves the shared ad view into the current holder, hides the placeholder and sets a new
 * click listener. A click logs an event and calls loadAd, which requests one ad, releases the old
 * ad, builds a new view and asks the adapter to rebind the row. release() sets a flag so that an
 * ad arriving later is released instead of shown. While adLoader is non-null, loadAd does nothing,
 * so only one load runs at a time.
 */
package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.List;

public class NotificationAdItem extends AbstractListItem {
    /**
     * Non-null only while a load is in flight. Both load callbacks and release() set it back to
     * null, so loadAd ignores calls made during a load.
     */
    private NativeAdLoader adLoader;
    private NativeAd2 ad;
    /**
     * Set by release() and never reset, so this item can't show an ad again once released.
     */
    private boolean released;
    /**
     * One view is reused across binds. A view can have only one parent, so bindViewHolder detaches
     * it before adding it to a new holder.
     */
    private NativeAdContainerView adView;
    /**
     * Limits the bind-time viewed events to one per item. Each ad that loadAd accepts logs its own
     * viewed event, whatever this flag holds.
     */
    private boolean adViewed;

    public NotificationAdItem(NativeAdContainerView adView, NativeAd2 ad) {
        this.ad = ad;
        this.adView = adView;
    }

    /**
     * The position passed in is stored in the callback and used in notifyItemChanged when the new
     * ad arrives, even if the row has moved since.
     */
    private void loadAd(final ItemAdapter2 adapter, final int position) {
        if (adLoader == null) {
            AdManager.preload("JunkNotification");
            adLoader = AdManager.createLoader("JunkNotification");
            adLoader.load(new NativeAdLoader.NativeAdLoadListener() {
                @Override
                public void onAdFailed(PlacementError error) {
                    adLoader = null;
                }

                @Override
                public void onAdReceived(List<NativeAd2> ads) {
                    adLoader = null;
                    if (ads != null && !ads.isEmpty()) {
                        // The old ad is released before the released check, so after release()
                        // both the old and the new ad end up released.
                        if (NotificationAdItem.this.ad != null) {
                            NotificationAdItem.this.ad.release();
                        }
                        if (released) {
                            NotificationAdItem.this.ad = null;
                            ads.get(0).release();
                        } else {
                            NotificationAdItem.this.ad = ads.get(0);
                            // notifyItemChanged below causes a rebind, and bindViewHolder then
                            // replaces this listener with its own.
                            NotificationAdItem.this.ad.setListener(new NativeAd2.NativeAdListener2() {
                                @Override
                                public void onAdClicked() {
                                    AnalyticsLogger.logEvent("NotiOrganizer_Junk_Ads_Clicked");
                                    AutopilotLogger.logTopicEvent("topic-1531308913490-415", "organizer_junknotification_ads_clicked");
                                    loadAd(adapter, position);
                                }
                            });
                            NotificationAdItem.this.adView = AdHelper.createAdView(ads.get(0));
                            AnalyticsLogger.logEvent("NotiOrganizer_Junk_Ads_Viewed");
                            AutopilotLogger.logTopicEvent("topic-1531308913490-415", "organizer_junknotification_ads_viewed");
                            // Rebinds this row so bindViewHolder moves the new adView into the
                            // holder.
                            adapter.notifyItemChanged(position);
                        }
                    }
                }
            });
        }
    }

    /**
     * Frees the current ad and cancels any load. If a load result is still delivered afterwards,
     * the released flag makes onAdReceived release it.
     */
    public void release() {
        released = true;
        if (ad != null) {
            ad.release();
            ad = null;
        }
        if (adLoader != null) {
            adLoader.cancel();
            adLoader = null;
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Compares ads by reference, so the item stops matching a copy once its ad is replaced.
        // Two items whose ads are both null are equal.
        return this == obj || obj != null && getClass() == obj.getClass() && ((NotificationAdItem) obj).ad == ad;
    }

    @Override
    public int getLayoutId() {
        return R.layout.jo;
    }

    @Override
    public AdViewHolder createViewHolder(final ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new AdViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    @Override
    public void onBindViewHolder(final ItemAdapter2 adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindViewHolder(adapter, (AdViewHolder) holder, position, payloads);
    }

    public void bindViewHolder(final ItemAdapter2 adapter, final AdViewHolder holder, final int position, List payloads) {
        // With no ad, the holder keeps whatever it already shows.
        if (NotificationAdItem.this.ad != null) {
            // Removes every child of the old parent, not only adView. Without this, addView would
            // throw IllegalStateException because the view still has a parent.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeAllViews();
            }
            holder.adContainer.removeAllViews();
            holder.adContainer.addView(adView);
            holder.placeholderView.setVisibility(View.GONE);

            // Reset on every bind so a click reload uses this bind's adapter and the holder's
            // current position.
            NotificationAdItem.this.ad.setListener(new NativeAd2.NativeAdListener2() {
                @Override
                public void onAdClicked() {
                    AnalyticsLogger.logEvent("NotiOrganizer_Junk_Ads_Clicked");
                    AutopilotLogger.logTopicEvent("topic-1531308913490-415", "organizer_junknotification_ads_clicked");
                    // getAdapterPosition returns NO_POSITION while the holder is removed or
                    // waiting for layout. In that case the position from bind time is used.
                    int currentPosition = holder.getAdapterPosition();
                    loadAd(adapter, currentPosition != RecyclerView.NO_POSITION ? currentPosition : position);
                }
            });
            if (!adViewed) {
                adViewed = true;
                AnalyticsLogger.logEvent("NotiOrganizer_Junk_Ads_Viewed");
                AutopilotLogger.logTopicEvent("topic-1531308913490-415", "organizer_junknotification_ads_viewed");
            }
        }
    }

    class AdViewHolder extends BaseViewHolder {
        private RelativeLayout adContainer;
        private View placeholderView;

        private AdViewHolder(View itemView, ItemAdapter2 adapter) {
            super(itemView, adapter);
            adContainer = (RelativeLayout) itemView.findViewById(R.id.aw_);
            placeholderView = itemView.findViewById(R.id.a8m);
        }
    }
}
