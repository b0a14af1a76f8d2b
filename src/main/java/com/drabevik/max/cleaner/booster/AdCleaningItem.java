/*
 * Shows one native ad as a list card, and each bind of its view starts a fresh ad load into the
 * card's root layout. Before asking the ad manager for a new loader, loadAd cancels the previous
 * loader and releases the previous ad. A click on the shown ad calls loadAd again, so the ad is
 * replaced. release stops any pending load and frees the last ad.
 */
package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class AdCleaningItem extends BaseItem2 {

    /**
     * The ad currently shown; released before each new load and in release.
     */
    private NativeAd2 adData;
    /**
     * Loader for the latest request; cancelled when a new load starts or on release.
     */
    private NativeAdLoader adLoader;

    private void loadAd(final ViewGroup root) {
        if (adLoader != null) {
            adLoader.cancel();
        }
        if (adData != null) {
            adData.release();
        }
        // The placement's loader is removed and then fetched again by the same name on every load,
        // including the one a click triggers.
        AdManager.removeLoader("AdvancedCleaning");
        adLoader = AdManager.getLoader("AdvancedCleaning");
        adLoader.load(new NativeAdLoader.NativeAdLoadListener() {
            @Override
            public void onAdReceived(List<NativeAd2> ads) {
                // A null or empty list leaves the root untouched, still showing whatever it had;
                // only the first ad in the list is used.
                if (ads != null && !ads.isEmpty()) {
                    adData = ads.get(0);
                    // Old ad views are cleared before the new ad is added, and the root is made
                    // visible only once an ad exists.
                    root.removeAllViews();
                    root.setVisibility(View.VISIBLE);
                    AdHelper.showNativeAd(adData, root, new AdHelper.AdEventListener() {
                        @Override
                        public void onAdClicked() {
                            // A click starts a new load, which first releases this ad; the
                            // replacement appears only if a later load delivers one.
                            loadAd(root);
                            AnalyticsLogger.logEvent("AdvancedCleaning_Ad_Clicked");
                            AutopilotLogger.logTopicEvent("topic-6xjv1w65n", "advanced_cleaning_ad_clicked");
                        }

                        @Override
                        public void onAdViewed() {
                            AnalyticsLogger.logEvent("AdvancedCleaning_Ad_Viewed");
                            AutopilotLogger.logTopicEvent("topic-6xjv1w65n", "advanced_cleaning_ad_viewed");
                        }

                    });
                }
            }

            // Failure is ignored, so the root keeps its earlier content and visibility.
            @Override
            public void onAdFailed(PlacementError error) {
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.rq;
    }

    @Override
    public void onBindViewHolder(ItemAdapter2 adapter, RecyclerView.ViewHolder viewHolder, int position, List payloads) {
        bindViewHolder(adapter, (AdViewHolder) viewHolder, position, payloads);
    }

    /**
     * Never equal to any object, itself included.
     */
    @Override
    public boolean equals(Object o) {
        return false;
    }

    @Override
    public AdViewHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater layoutInflater, ViewGroup root) {
        // Inflated without attaching, so the list attaches it later; the layout's root must be a
        // RelativeLayout for the cast in bindViewHolder.
        return new AdViewHolder(layoutInflater.inflate(getLayoutId(), root, false), adapter);
    }

    public void bindViewHolder(ItemAdapter2 adapter, final AdViewHolder viewHolder, int position, List payloads) {
        // Every bind, including a rebind of the same view, starts a new load.
        loadAd((RelativeLayout) viewHolder.itemView);
    }

    public class AdViewHolder extends BaseViewHolder {
        public AppCompatImageView icon;
        public TextView title;
        public TextView subtitle;
        public TextView actionText;
        public TextView extraText;

        AdViewHolder(View itemView, ItemAdapter2 itemAdapter) {
            super(itemView, itemAdapter);
            icon = (AppCompatImageView) itemView.findViewById(R.id.acn);
            title = (TextView) itemView.findViewById(R.id.ad_);
            subtitle = (TextView) itemView.findViewById(R.id.bow);
            actionText = (TextView) itemView.findViewById(R.id.boa);
            extraText = (TextView) itemView.findViewById(R.id.ac7);
            // The holder stores itself as the view's tag, so code holding only the view can get it
            // back.
            itemView.setTag(this);
        }
    }

    public void release() {
        Logger.d("AdItem", "release");
        if (adLoader != null) {
            // Nulling the loader means a second release skips the cancel.
            adLoader.cancel();
            adLoader = null;
        }
        if (adData != null) {
            adData.release();
        }
    }

}
