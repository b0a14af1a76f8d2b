/*
 * Supplies one native ad as a card in the done-page card list, and swaps it for a fresh ad each
 * time the shown ad is clicked. The constructor takes a cached ad and preloads the next one.
 * bindViewHolder attaches the ad to the holder's ad view and registers a click listener that calls
 * loadAd. loadAd uses a promoted ad if one is held, or else starts a single loader request.
 * release sets a flag that the loader callback checks, so an ad arriving after release is freed
 * instead of shown; release also stops the flash button and cancels any pending request.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.view.ViewGroup;

import com.bridazo.test.view.FlashButton;

import java.util.List;

public class AdCardItem implements CardContent {
    /**
     * The ad this card owns; null makes isValid false and bindViewHolder draw nothing. Each
     * replacement releases the previous ad first.
     */
    private NativeAd2 adCard;
    private boolean released;
    /**
     * Makes the viewed analytics events fire at most once per item, however often the card is
     * rebound.
     */
    private boolean cardViewed;

    /**
     * Remembered from the last bind so release can stop its flashing.
     */
    private FlashButton flashButton;
    /**
     * Non-null while a load is in flight, which blocks a second request; it is cleared on both
     * success and failure.
     */
    private AdLoader pendingRequest;

    /**
     * When ads are removed the card stays empty and isValid returns false. Otherwise it takes the
     * first cached ad for the list placement, if any, and preloads so the cache refills for later
     * cards.
     */
    public AdCardItem() {
        AdRemovalManager manager = AdRemovalManager.getInstance();
        if (!manager.isAdRemoved()) {
            List<NativeAd2> list = AdManager.fetchAds("DoneCardList");
            if (!list.isEmpty()) {
                adCard = list.get(0);
            }

            AdManager.preload("DoneCardList");
        }
    }

    /**
     * Each new ad gets a listener that calls back here with the same container, so every click on
     * the replacement starts another replacement.
     */
    private void loadAd(final NativeAdContainerView container) {
        Logger.log("DONE_PAGE_LIST_AD_ITEM", "loadNewNativeAd()");
        if (pendingRequest != null) {
            Logger.log("DONE_PAGE_LIST_AD_ITEM", "loadNewNativeAd(), loading");
            return;
        }

        // A promoted ad already held is used at once, with no load request.
        NativeAd2 nativeAd = PromoteAdHolder.getInstance().getNativeAd();
        if (nativeAd != null) {
            Logger.log("DONE_PAGE_LIST_AD_ITEM", "loadNewNativeAd(), fetchAcbNativeAd success");
            if (adCard != null) {
                adCard.release();
            }
            adCard = nativeAd;
            container.reportAdViewed(adCard);
            adCard.setListener(new NativeAd.NativeAdListener() {
                @Override
                public void onAdClicked() {
                    loadAd(container);
                }
            });
            return;
        }

        Logger.log("DONE_PAGE_LIST_AD_ITEM", "loadNewNativeAd(), load ad");
        // The loader reference doubles as the in-flight guard checked at the top of this method.
        pendingRequest = AdManager.createLoader("Done");
        pendingRequest.load(new AdLoader.AdLoadListener() {
            @Override
            public void onAdFailed(AdError error) {
                pendingRequest = null;
            }

            @Override
            public void onAdReceived(List<NativeAd2> list) {
                pendingRequest = null;
                if (list != null && !list.isEmpty()) {
                    if (adCard != null) {
                        adCard.release();
                    }

                    // The item was released while loading, so the new ad is freed instead of kept
                    // and adCard stays null.
                    if (released) {
                        adCard = null;
                        list.get(0).release();
                    } else {
                        adCard = list.get(0);
                        container.reportAdViewed(list.get(0));
                        adCard.setListener(new NativeAd.NativeAdListener() {
                            @Override
                            public void onAdClicked() {
                                loadAd(container);
                            }
                        });
                    }
                    Logger.log("DONE_PAGE_LIST_AD_ITEM", "loadNewNativeAd(), load success");
                }
            }
        });
    }

    @Override
    public boolean isValid() {
        return adCard != null;
    }

    @Override
    public int getType() {
        // The layout resource id serves as the view type, so all ad cards share recycled holders.
        return AdCardViewHolder.getLayoutResId();
    }

    @Override
    public String getName() {
        return "Ad";
    }

    @Override
    public AdCardViewHolder createViewHolder(Context context, CardContext cardContext, ViewGroup parent) {
        Logger.log("DONE_PAGE_LIST_AD_ITEM", "createViewHolder()");
        return new AdCardViewHolder(context, AdCardViewHolder.inflate(context));
    }

    @Override
    public void bindViewHolder(Context context, CardContext cardContext, CardViewHolder holder, int position) {
        Logger.log("DONE_PAGE_LIST_AD_ITEM", "bindViewHolder()");
        if (adCard == null) {
            Logger.log("DONE_PAGE_LIST_AD_ITEM", "bindViewHolder(), acbNativeAd is null");
            return;
        }

        if (!(holder instanceof AdCardViewHolder)) {
            Logger.log("DONE_PAGE_LIST_AD_ITEM", "bindViewHolder(), holder is error");
            return;
        }

        final AdCardViewHolder adHolder = (AdCardViewHolder) holder;
        // Kept so release can stop this button's flashing.
        flashButton = adHolder.actionButton;
        adHolder.actionButton.setRepeatCount(10);

        adHolder.adView.reportAdViewed(adCard);
        // Rebinding replaces any listener set by loadAd with one that also logs the click.
        adCard.setListener(new NativeAd.NativeAdListener() {
            @Override
            public void onAdClicked() {
                loadAd(adHolder.adView);
                Analytics.logEvent("DoneCards_Clicked", new String[] {
                        "CardName", getName()
                });
            }
        });

        if (!cardViewed) {
            cardViewed = true;
            Analytics.logEvent("DonePage_Card_Viewed", new String[] {"CardName", getName()});
            AnalyticsTopicLogger.logTopicEvent("topic-6zapuemzd", "donecard_native_viewed");
        }
    }

    @Override
    public void release() {
        // Set first so a load that finishes later discards its ad.
        released = true;
        if (adCard != null) {
            adCard.release();
            adCard = null;
        }

        if (flashButton != null) {
            flashButton.stopFlash();
            flashButton = null;
        }

        if (pendingRequest != null) {
            pendingRequest.cancel();
            pendingRequest = null;
        }
    }
}
