/*
 * A FrameLayout that loads one native ad for its placement and shows it. The view's creation posts
 * the first load, and a loader field ensures only one load runs at a time. When the load ends, a
 * reload is scheduled if auto switch is on. A received ad replaces the previous one inside a
 * container built from the layout registered for its vendor. Load and failure results go to three
 * listener slots; click and shown events go to two others. release stops everything and makes
 * later loads do nothing.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.vallara.ads.base.ContainerView.AcbNativeAdIconView;
import net.vallara.ads.base.ContainerView.AcbNativeAdPrimaryView;

/**
 * A view that loads one native ad of its placement and shows it in the layout registered for the
 * ad's vendor (or a plain card). With auto switch on, a new ad is loaded every interval seconds.
 */
public class ExpressAdView extends FrameLayout {

    public interface AdEventListener {
        default void onAdLoaded(ExpressAdView adView, float ecpm) {
        }

        default void onAdFailed(ExpressAdView adView, AdLoadError error) {
        }
    }

    protected final String placement;
    /**
     * Keyed by vendor name and read in createContainer; adding the same vendor again replaces its
     * layout.
     */
    private final Map<String, LayoutConfigBuilder> adTypes = new HashMap<>();
    /**
     * Each listener slot holds one listener, and setting it again replaces the old one.
     */
    private AdEventListener expressEventListener;
    private AdView.AdEventListener adEventListener;
    private AdView.AdViewListener adViewListener;
    private ExpressAdViewEventListener eventListener;
    private NativeBannerExpressAdView.ExpressAdViewListener viewListener;
    /**
     * Non-null only while a load is running; load returns early while it is set.
     */
    private AdLoader loader;
    private NativeAd2 currentAd;
    /**
     * Seconds between automatic reloads; zero or less means no automatic reload.
     */
    private int autoSwitchInterval;
    /**
     * Once true, load does nothing and no reload is scheduled.
     */
    private boolean released;

    private final Runnable switchRunnable = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };

    public ExpressAdView(Context context, String placement) {
        super(context);
        this.placement = placement;
        // The first load is posted rather than run here, so code that creates the view can add ad
        // types and listeners before the request starts.
        AdSdkHelper.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                load();
            }
        });
    }

    public String getPlacement() {
        return placement;
    }

    public void addAdType(String vendorName, LayoutConfigBuilder layoutConfig) {
        adTypes.put(vendorName, layoutConfig);
    }

    public void setAdEventListener(AdEventListener listener) {
        expressEventListener = listener;
    }

    public void setAdEventListener(AdView.AdEventListener listener) {
        adEventListener = listener;
    }

    public void setAdViewListener(AdView.AdViewListener listener) {
        adViewListener = listener;
    }

    public void setExpressAdViewListener(ExpressAdViewEventListener listener) {
        eventListener = listener;
    }

    public void setExpressAdViewListener(NativeBannerExpressAdView.ExpressAdViewListener listener) {
        viewListener = listener;
    }

    public void setAutoSwitchAd(int interval) {
        autoSwitchInterval = interval;
    }

    public void reload() {
        // Drops any pending automatic reload first. If a load is already running, load returns and
        // that load continues.
        AdSdkHelper.getInstance().getMainHandler().removeCallbacks(switchRunnable);
        load();
    }

    public boolean isLoaded() {
        return currentAd != null;
    }

    /** Marks the shown ad as clicked (the click itself was already reported). */
    public void handleAdClick(View view) {
        if (currentAd != null) {
            // Only marks the ad as clicked; no click listener is called from here.
            currentAd.getNativeAd().setClicked(true);
        }
    }

    public void release() {
        // The flag is set first so a load callback arriving later does not schedule another
        // reload.
        released = true;
        AdSdkHelper.getInstance().getMainHandler().removeCallbacks(switchRunnable);
        if (loader != null) {
            loader.cancel();
            loader = null;
        }
        if (currentAd != null) {
            currentAd.release();
            currentAd = null;
        }
        removeAllViews();
    }

    private void load() {
        if (released || loader != null) {
            return;
        }
        if (AdConfig.getInstance().isExpressAdDisabled()) {
            // The disabled path reports error 12 and schedules no reload, because scheduling
            // happens only in onLoadEnded.
            notifyFailed(new AdLoadError(12, "Placement disabled"));
            return;
        }
        loader = new AdLoader(placement);
        loader.start(new AdLoader.LoadCallback() {
            @Override
            public void onAdsReceived(List<NativeAd2> ads) {
                // Only the first ad of the received list is shown.
                show(ads.get(0));
            }

            @Override
            public void onLoadEnded(boolean received) {
                // Cleared before the failure listeners run, so a listener that calls reload can
                // start a new load.
                loader = null;
                if (!received) {
                    notifyFailed(new AdLoadError(14, "No fill"));
                }
                // Reload is scheduled after every load, filled or not. With an interval of 30 it
                // posts after 30000 ms, and the multiplication is done in long.
                if (autoSwitchInterval > 0 && !released) {
                    AdSdkHelper.getInstance().getMainHandler().postDelayed(switchRunnable, autoSwitchInterval * 1000L);
                }
            }
        });
    }

    private void show(NativeAd2 ad) {
        if (currentAd != null) {
            // The previous ad is released before being replaced, so only one ad is held at a time.
            currentAd.release();
        }
        currentAd = ad;
        // Relays the ad's click and view events to the click and shown listener slots.
        ad.setHelperListener(new NativeAd.NativeAdListener() {
            @Override
            public void onAdClicked() {
                notifyClicked();
            }

            @Override
            public void onAdViewed() {
                notifyShown();
            }
        });
        NativeAdContainerView containerView = createContainer(ad);
        removeAllViews();
        // Replaces the old ad view with the new container at full width and content height.
        addView(containerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        float ecpm = ad.getEcpm();
        if (expressEventListener != null) {
            expressEventListener.onAdLoaded(this, ecpm);
        }
        // Listeners are told the ad loaded, with its eCPM, before fillNativeAd puts the ad into
        // the views.
        if (adEventListener != null) {
            adEventListener.onAdLoaded(asAdView(), ecpm);
        }
        if (adViewListener != null) {
            adViewListener.onAdLoaded(asAdView(), ecpm);
        }
        containerView.fillNativeAd(ad.getNativeAd(), placement);
    }

    private NativeAdContainerView createContainer(NativeAd2 ad) {
        LayoutConfigBuilder layoutConfig = null;
        if (ad.getVendorConfig() != null) {
            layoutConfig = adTypes.get(ad.getVendorConfig().getVendorName());
        }
        // With no vendor config or no registered layout for the vendor, the default ad view from
        // AdHelper is used.
        if (layoutConfig == null) {
            return AdHelper.createAdView(ad);
        }
        NativeAdContainerView containerView = new NativeAdContainerView(getContext());
        // Inflated against this view for layout parameters but not attached to it; the container
        // takes it as content.
        View content = LayoutInflater.from(getContext()).inflate(layoutConfig.getLayoutId(), this, false);
        containerView.setContentView(content);
        // Each asset view is found by the id its layout config gives and cast to the type the
        // container expects.
        containerView.setAdIconView((AcbNativeAdIconView) content.findViewById(layoutConfig.getIconId()));
        containerView.setAdTitleView((TextView) content.findViewById(layoutConfig.getTitleId()));
        containerView.setAdBodyView((TextView) content.findViewById(layoutConfig.getDescriptionId()));
        containerView.setAdActionView(content.findViewById(layoutConfig.getCallToActionId()));
        containerView.setAdPrimaryView((AcbNativeAdPrimaryView) content.findViewById(layoutConfig.getMediaId()));
        containerView.setAdChoiceView((ViewGroup) content.findViewById(layoutConfig.getAdChoicesId()));
        return containerView;
    }

    private AdView asAdView() {
        // Listeners typed to AdView get this view only when it is an AdView subclass, and null
        // otherwise.
        return this instanceof AdView ? (AdView) this : null;
    }

    private void notifyFailed(AdLoadError error) {
        if (expressEventListener != null) {
            expressEventListener.onAdFailed(this, error);
        }
        if (adEventListener != null) {
            adEventListener.onAdFailed(asAdView(), error);
        }
        if (adViewListener != null) {
            adViewListener.onAdFailed(asAdView(), error);
        }
    }

    private void notifyClicked() {
        if (eventListener != null) {
            eventListener.onAdClicked(asAdView());
        }
        if (viewListener != null) {
            viewListener.onAdClicked();
        }
    }

    private void notifyShown() {
        if (eventListener != null) {
            eventListener.onAdShown(asAdView());
        }
        if (viewListener != null) {
            viewListener.onAdShown();
        }
    }
}
