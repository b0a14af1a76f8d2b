/*
 * A RecyclerView row that shows one native ad for the CallAssistantBlackList placement. The first
 * bind starts a load. When ads arrive, the first one is bound into the holder's ad container, and
 * a click on that ad starts another load into the same holder. Every received ad is kept until
 * cancelLoad cancels any pending request and releases them. Analytics events are logged for the
 * placement being viewed, load success or cancel, and ad views and clicks.
 */
package com.drabevik.max.cleaner.booster;

import android.animation.Animator;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class AdItem extends BaseRecyclerItem {

    /**
     * Set while a request is pending and cleared when it fails or returns ads. Because loadAd does
     * nothing while this is non-null, only one request runs at a time.
     */
    private AdLoader adLoader;
    /**
     * Passed to AdViewBinder with each shown ad. Only the viewed callback does work: it logs three
     * analytics events.
     */
    private AdViewBinder.AdViewBinderListener adListener = new AdViewBinder.AdViewBinderListener() {

        @Override
        public void onAdClosed() {

        }

        @Override
        public void onAdViewed() {
            Analytics.logEvent("CallAssistant_MainPage_Ads_Viewed", new String[]{"AdType", "Native"});
            Analytics.logEvent("App_ManyInOne_AdViewed", new String[]{"Content", "CallAssistantBlackList"});
            Analytics.logEvent("CallAss_ad_Viewed");
        }
    };
    /**
     * Holds every ad from every successful batch, including the ones that were not displayed, so
     * cancelLoad can release all of them.
     */
    private List<NativeAd2> loadedAds = new ArrayList<>();

    /**
     * True until the first bind, so later rebinds of the row do not start new loads.
     */
    private boolean needsLoad = true;

    /**
     * The holder passed here is captured by the listener, so the result is bound into that holder
     * even if it has been rebound in the meantime.
     */
    private void loadAd(final AdViewHolder holder) {
        if (adLoader == null) {
            AdManager.preload("CallAssistantBlackList");
            adLoader = AdManager.getLoader("CallAssistantBlackList");
            adLoader.load(new AdLoader.AdLoadListener() {
                @Override
                public void onAdFailed(AdError error) {
                    // Clearing the loader lets a later loadAd call, such as the one from an ad
                    // click, start a fresh request.
                    adLoader = null;
                }

                @Override
                public void onAdReceived(List<NativeAd2> nativeAd2List) {
                    // A null or empty result is ignored and leaves adLoader set, so later loadAd
                    // calls return without loading.
                    if (nativeAd2List != null && !nativeAd2List.isEmpty()) {
                        Analytics.logEvent("App_ManyInOne_Status", new String[] {"Content", "CallAssistantBlackList", "Action", "Load", "Result", "Success"});
                        adLoader = null;
                        loadedAds.addAll(nativeAd2List);
                        // loads the next ad once the shown one is clicked
                        nativeAd2List.get(0).setListener(new NativeAd2.NativeAdListener2() {
                            @Override
                            public void onAdClicked() {
                                loadAd(holder);
                                Analytics.logEvent("CallAssistant_MainPage_Ads_Clicked", new String[]{"AdType", "Native"});
                            }
                        });
                        // Only the first ad of the batch is displayed; for example, with three ads
                        // received, two stay unused in loadedAds.
                        AdViewBinder.bind(nativeAd2List.get(0), holder.adContainer, adListener);
                    }
                }
            });
        }
    }

    /**
     * Cancels a pending request, then releases every ad received so far.
     */
    public void cancelLoad() {
        if (adLoader != null) {
            adLoader.cancel();
            Analytics.logEvent("App_ManyInOne_Status", new String[] {"Content", "CallAssistantBlackList", "Action", "Load", "Result", "Cancel"});
        }
        for (NativeAd2 ad : loadedAds) {
            ad.release();
        }
    }

    /**
     * Identity equality makes the adapter treat each AdItem instance as a distinct row.
     */
    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int getLayoutId() {
        return R.layout.io;
    }

    @Override
    public AdViewHolder createViewHolder(ItemAdapter2 adapter, LayoutInflater inflater, ViewGroup parent) {
        return new AdViewHolder(inflater.inflate(getLayoutId(), parent, false), adapter);
    }

    @Override
    public void bindViewHolder(ItemAdapter2 adapter, RecyclerView.ViewHolder holder, int position, List payloads) {
        bindItem(adapter, (AdViewHolder) holder, position, payloads);
    }

    public void bindItem(ItemAdapter2 adapter, final AdViewHolder holder, final int position, List payloads) {
        if (needsLoad) {
            loadAd(holder);
            needsLoad = false;
            Analytics.logEvent("App_ManyInOne_PlacementViewed", new String[] {"Content", "CallAssistantBlackList"});
        }
    }

    class AdViewHolder extends ExpandableViewHolder {

        ViewGroup adContainer;

        public AdViewHolder(View itemView, ItemAdapter2 adapter) {
            super(itemView, adapter);
            adContainer = (ViewGroup) itemView.findViewById(R.id.a43);
        }

        @Override
        public float getActivationElevation() {
            // Lift used while the row is active: 4 dp converted to pixels for the current screen
            // density.
            return CommonUtils.dpToPxInt(4);
        }

        @Override
        protected void expandView(int pos) {
            super.expandView(pos);
        }

        @Override
        protected void collapseView(int pos) {
            super.collapseView(pos);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
        }

        @Override
        public void scrollAnimators(List<Animator> animators, int position, boolean expanding) {
            // On scroll, adds a slide-in animator for this row with a factor of 0.05.
            AnimationHelper.addSlideInAnimator(animators, itemView, adapter.getRecyclerView(), 0.05f);
        }
    }
}
