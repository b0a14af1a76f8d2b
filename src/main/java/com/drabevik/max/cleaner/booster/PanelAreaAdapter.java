/*
 * Feeds the app-lock unlock panel's ViewPager from a list of page items. A placeholder stays at
 * index 0, and none of the clear methods remove it. showNativeAd and showCustomView first clear
 * every other item and then insert theirs at index 1, while showExpressAd appends the single
 * express banner item without clearing. getItemPosition returns POSITION_NONE, so each
 * notifyDataSetChanged rebuilds every page from the list. Removed native ads are released either
 * at once or 5 seconds later, and adShownTime is set when the express ad appears and is consumed
 * by recordAdViewedTime.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

public class PanelAreaAdapter extends PagerAdapter
{
    private Context context;
    /**
     * Set only through setShownListener; it labels the analytics events as "Activity" or
     * "FloatWindow".
     */
    private boolean fromActivity;
    private List<PanelItem> items = new LinkedList<>();
    /**
     * Non-null only if the express ad was enabled when the adapter was constructed; every express
     * method checks for null first.
     */
    private ExpressAdItem expressAd;
    private PanelShownListener listener;
    /**
     * -1 means no express ad view is waiting to have its duration logged.
     */
    private long adShownTime = -1;
    /**
     * A Handler with no arguments binds to the looper of the constructing thread, so the delayed
     * ad release runs on that thread.
     */
    private Handler handler = new Handler();

    public PanelAreaAdapter(final Context context)
    {
        this.context = context;
        // The placeholder comes first, so inserting at index 1 always places content right after
        // it.
        items.add(0, new PlaceholderItem());

        if (SuggestedLockAppConfig.isExpressAdEnabled())
        {
            //create express ad
            final BannerAdView adView = new BannerAdView(context, "AppLockerExpress", false, true);
            adView.setAutoSwitchAd(0);
            // onAdShown logs the view, notifies the listener if one is set and stamps adShownTime
            // for recordAdViewedTime.
            adView.setExpressAdViewListener(new BannerAdView.BannerAdListener()
            {
                @Override
                public void onAdShown()
                {
                    Logger.d("LockLog.PanelAreaAdapter", "PresentationPanelAreaAdapter onAdShown()");
                    Analytics.logEvent("AppLock_PageUnlock_Ads_Viewed",
                            "Format", PanelAreaAdapter.this.fromActivity ? "Activity" : "FloatWindow",
                            "Source", "ExpressAds", "AdPlacement", "FreezeExpress");
                    if (listener != null)
                    {
                        listener.onAdViewed();
                    }
                    adShownTime = System.currentTimeMillis();
                    AnalyticsTopicLogger.logTopicEvent("APPLOCK_INTERSTITIALAD_TOPIC_ID", "applock_ad_viewed");
                }

                @Override
                public void onAdClicked()
                {
                    Logger.d("LockLog.PanelAreaAdapter", "PresentationPanelAreaAdapter() onAdClicked()");
                    adView.handleAdClick(null);
                    Analytics.logEvent("AppLock_PageUnlock_Ads_Clicked",
                            "Source", "ExpressAds", "AdPlacement", "FreezeExpress");
                    AnalyticsTopicLogger.logTopicEvent("APPLOCK_INTERSTITIALAD_TOPIC_ID", "applock_ad_clicked");
                }
            });
            expressAd = new ExpressAdViewItem(adView);
        }
    }

    /**
     * Inflates layout i6, wraps it in a native ad container, binds the action, body, primary,
     * title and ad-choice views by id and reports the ad as viewed. It adds the container to root
     * and returns it, so isViewFromObject matches the page object with the child in the pager.
     */
    private View createNativeAdView(ViewGroup root, final NativeAd2 nativeAd)
    {
        final View view = LayoutInflater.from(context).inflate(R.layout.i6, null);
        nativeAd.setListener(new NativeAd2.NativeAdListener2()
        {
            @Override
            public void onAdClicked()
            {
                Analytics.logEvent("AppLock_PageUnlock_Ads_Clicked", "Source", "NativeAds");
                Analytics.logEvent("Ad_Clicked", "From", "AppLock");
                AnalyticsTopicLogger.logTopicEvent("APPLOCK_INTERSTITIALAD_TOPIC_ID", "applock_ad_clicked");
            }
        });

        NativeAdContainerView adViewContainer = new NativeAdContainerView(context);
        adViewContainer.setContentView(view);

        adViewContainer.setAdActionView(view.findViewById(R.id.b2));
        adViewContainer.setAdBodyView((TextView) view.findViewById(R.id.b7));
        AcbNativeAdPrimaryView primaryView = (AcbNativeAdPrimaryView) view.findViewById(R.id.bv);
        // RGB_565 stores two bytes per pixel and no alpha, half the memory of ARGB_8888.
        primaryView.setBitmapConfig(Bitmap.Config.RGB_565);
        primaryView.setImageViewScaleType(ImageView.ScaleType.FIT_XY);
        adViewContainer.setAdPrimaryView(primaryView);
        adViewContainer.setAdTitleView((TextView) view.findViewById(R.id.c6));
        adViewContainer.setAdChoiceView((ViewGroup) view.findViewById(R.id.bc));
        adViewContainer.reportAdViewed(nativeAd);

        root.addView(adViewContainer);
        return adViewContainer;
    }

    /**
     * With the express ad enabled it clears at once. Otherwise it removes every non-placeholder
     * item and rebuilds the pages, and defers the native ad release for 5 seconds.
     */
    public void clearAdAndContentDelay()
    {
        Logger.d("LockLog.PanelAreaAdapter", "PresentationPanelAreaAdapter clearAdAndContentDelay()");
        if (SuggestedLockAppConfig.isExpressAdEnabled())
        {
            clearAdAndContent();
        } else
        {
            // Items are first collected into a separate list, because removing from items inside
            // the for-each loop would throw ConcurrentModificationException.
            List<PanelItem> itemsToBeRemoved = new ArrayList<>();
            final List<NativeAd2> nativeAds = new ArrayList<>();
            for (PanelItem item : items)
            {
                if (item instanceof PlaceholderItem)
                {
                    continue;
                }
                if(item instanceof NativeAdItem)
                {
                    nativeAds.add(((NativeAdItem)item).getAd());
                }
                itemsToBeRemoved.add(item);
            }
            items.removeAll(itemsToBeRemoved);
            notifyDataSetChanged();

            // release the removed native ads only after the pager has dropped their views
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    for (NativeAd2 ad : nativeAds)
                    {
                        ad.release();
                    }
                }
            }, 5 * 1000);
        }
    }

    /**
     * Removes every non-placeholder item through the iterator, which is safe to do while
     * iterating, and releases each native ad right away, even if its page may still be on screen.
     */
    public void clearAdAndContent()
    {
        Logger.d("LockLog.PanelAreaAdapter", "PresentationPanelAreaAdapter clearAdAndContent()");
        for (Iterator<PanelItem> iter = items.iterator(); iter.hasNext();)
        {
            PanelItem item = iter.next();
            if (item instanceof PlaceholderItem)
            {
                continue;
            }
            if (item instanceof NativeAdItem)
            {
                ((NativeAdItem)item).getAd().release();
            }
            iter.remove();
        }
        notifyDataSetChanged();
    }

    public void refreshExpressAd()
    {
        if (expressAd != null)
        {
            expressAd.refresh();
        }
    }

    /**
     * Reports whether any native ad item is in the list, whatever its position.
     */
    public boolean hasNativeAd()
    {
        boolean result = false;
        for (PanelItem item : items)
        {
            if (item instanceof NativeAdItem)
            {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * The object is always the page view returned by instantiateItem, so it can be cast and
     * removed directly.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        View pager = (View) object;
        pager.setTag(null);
        container.removeView(pager);
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public int getItemPosition(Object object)
    {
        // POSITION_NONE: pages are always recreated after a data change
        return -2;
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    /**
     * Each item type gets its own view. The placeholder gets a fresh empty View that is returned
     * but never added to the container, so its page stays blank.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        Logger.d("LockLog.PanelAreaAdapter", "PresentationPanelAreaAdapter instantiateItem() position = " + position);
        PanelItem item = items.get(position);
        View view = null;
        if (item instanceof NativeAdItem)
        {
            view = createNativeAdView(container, ((NativeAdItem)item).getAd());
        }
        else if (item instanceof ExpressAdItem)
        {
            container.addView(((ExpressAdItem)item).getView());
            view = ((ExpressAdItem)item).getView();
        }
        else if (item instanceof ViewItem)
        {
            // Custom views are added filling the pager in both directions.
            container.addView(((ViewItem)item).view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view = ((ViewItem)item).view;
        }
        else
        {
            view = new View(context);
        }
        return view;
    }

    /**
     * The first call appends the express item and rebuilds the pages. Later calls rebuild only if
     * tryShow returns true, and ExpressAdViewItem.tryShow always returns false, so repeat calls
     * just reload the banner.
     */
    public void showExpressAd()
    {
        Logger.d("LockLog.PanelAreaAdapter", "PresentationPanelAreaAdapter showExpressedAd()");
        if (expressAd != null)
        {
            if (!items.contains(expressAd))
            {
                items.add(expressAd);
                expressAd.tryShow();
                notifyDataSetChanged();
                Logger.d("LockLog.PanelAreaAdapter", "PresentationPanelAreaAdapter showExpressedAd() notifyDateSetChanged()");
            }
            else
            {
                if (expressAd.tryShow())
                {
                    notifyDataSetChanged();
                    Logger.d("LockLog.PanelAreaAdapter", "PresentationPanelAreaAdapter showExpressedAd() notifyDateSetChanged()");
                }
            }
        }
    }

    public void setShownListener(PanelShownListener listener, boolean fromActivity)
    {
        this.listener = listener;
        this.fromActivity = fromActivity;
    }


    /**
     * Logs the time since onAdShown once, then resets to -1 so repeat calls log nothing. For
     * example, a call 12,000 ms after the ad was shown logs formatDuration(12000).
     */
    public void recordAdViewedTime()
    {
        if (adShownTime > 0)
        {
            Analytics.logEvent("AppLock_PageUnlockAdViewed_Time",
                    "AdViewedTime", SuggestedLockAppConfig.formatDuration(System.currentTimeMillis() - adShownTime));
            adShownTime = -1;
        }
    }

    /**
     * A null view is ignored. Otherwise the earlier content, including any express ad or native ad
     * (which is released), is cleared before the view goes in at index 1.
     */
    public void showCustomView(View view)
    {
        if (view != null)
        {
            clearAdAndContent();
            items.add(1, new ViewItem(view));
            notifyDataSetChanged();
        }
    }

    /**
     * Same replacement as showCustomView. The view analytics fire when the ad is inserted, not
     * when its page is actually displayed.
     */
    public void showNativeAd(NativeAd2 nativeAd)
    {
        if (nativeAd != null)
        {
            clearAdAndContent();
            items.add(1, new NativeAdItem(nativeAd));
            notifyDataSetChanged();
            Analytics.logEvent("AppLock_PageUnlock_Ads_Viewed",
                    "Format", fromActivity ? "Activity" : "FloatWindow",
                    "Source", "NativeAds");
            Analytics.logEvent("Ad_Viewed", "From", "AppLock");
            AnalyticsTopicLogger.logTopicEvent("APPLOCK_INTERSTITIALAD_TOPIC_ID", "applock_ad_viewed");
        }
    }

    interface PanelItem
    {
    }

    /**
     * The private constructor still lets the enclosing adapter create it, since an outer class can
     * reach its inner class's private members.
     */
    class PlaceholderItem implements PanelItem
    {
        private PlaceholderItem()
        {
        }
    }

    interface ExpressAdItem extends PanelItem
    {
        boolean tryShow();

        void refresh();

        View getView();
    }

    class ExpressAdViewItem implements ExpressAdItem
    {
        private BannerAdView expressAdView;

        ExpressAdViewItem(BannerAdView adView)
        {
            this.expressAdView = adView;
        }

        /**
         * Logs the show chance with the cached ad count for the placement, reports it and reloads
         * the banner. It always returns false, so callers never rebuild pages because of it.
         */
        @Override
        public boolean tryShow()
        {
            Analytics.logEvent("showExpressedAd", "withBackUpAd", "False",
                    "cacheFreezeExpressAdCount", String.valueOf(AdTracker.getAdsCountInPlacement("AppLockerExpress")));
            AdTracker.reportExpressChance("AppLockerExpress");
            expressAdView.reload();
            return false;
        }

        @Override
        public void refresh()
        {
            expressAdView.reload();
        }

        @Override
        public View getView()
        {
            return expressAdView;
        }
    }

    /**
     * Wraps a native ad so the clear methods can find it by type and release it.
     */
    class NativeAdItem implements PanelItem
    {
        private NativeAd2 nativeAd;

        NativeAdItem(NativeAd2 nativeAd)
        {
            this.nativeAd = nativeAd;
        }

        NativeAd2 getAd()
        {
            return nativeAd;
        }
    }

    class ViewItem implements PanelItem
    {
        View view;

        ViewItem(View view)
        {
            this.view = view;
        }
    }

    public interface PanelShownListener
    {
        void onAdViewed();
    }
}
