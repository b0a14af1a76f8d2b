/*
 * A singleton that loads and shows AppLovin interstitials per placement id, which is passed to
 * AppLovin as the zone id. initialize() starts the SDK and, once it is ready, creates one shared
 * dialog whose click and display listeners report by the ad's zone id. loadAd() starts a trace and
 * requests the next ad for the zone with a per-placement listener. That listener stores a received
 * ad in loadedAds and notifies. showAd() shows the stored ad through the dialog, and releaseAd()
 * forgets it. The maps are plain HashMaps with no locking.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Application;
import android.os.Handler;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdService;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

import net.vallara.ads.adadapter.ApplovinInterstitialAdapter.ApplovinInterstitialAdapter;

public class ApplovinInterstitialManager extends AdManagerBase {

    private static volatile ApplovinInterstitialManager instance;

    /**
     * One listener per placement, created on the first load and reused for every later load of
     * that placement.
     */
    private Map<String, AppLovinAdLoadListener> loadListeners = new HashMap<String, AppLovinAdLoadListener>();
    /**
     * A newer successful load overwrites the entry. Only releaseAd removes it.
     */
    private Map<String, AppLovinAd> loadedAds = new HashMap<String, AppLovinAd>();
    /**
     * Set only when the SDK reports ready in initialize(). showAd() uses it without a null check.
     */
    private AppLovinInterstitialAdDialog interstitialDialog;

    /**
     * Holds the latest trace tag per placement. A new load of the same placement replaces it
     * before the earlier callback ends it.
     */
    private Map<String, String> requestTags = new HashMap<String, String>();

    private AppLovinAdLoadListener createLoadListener(final String placementId) {
        AppLovinAdLoadListener listener = loadListeners.get(placementId);
        if (listener == null) {
            listener = new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                    if (AdLogger.isEnabled()) {
                        AdLogger.log("AcbApplovinInterstitialManager", "adReceived(), appLovinAd = " + appLovinAd);
                    }

                    if (appLovinAd == null) {
                        AdLogger.log("AcbApplovinInterstitialManager", "adReceived(), Load Success, But The ad is Null, Return!");
                        // A success callback with no ad is reported as a load failure with error
                        // code 20.
                        notifyLoadFailed(placementId, AdErrorFactory.create(20));
                        return;
                    }
                    AdLogger.log("AcbApplovinInterstitialManager", "adReceived(), Load Success, AppLovinAd!");
                    // The tag is kept per placement, so this call ends the tag of this placement's
                    // load.
                    AdStatistics.endTrace(requestTags.get(placementId));
                    loadedAds.put(placementId, appLovinAd);
                    notifyLoaded(placementId);
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    AdStatistics.endTrace(requestTags.get(placementId));
                    // AppLovin's numeric error is converted through AppLovinHelper into a vendor
                    // error tagged "ApplovinInterstitial".
                    notifyLoadFailed(placementId, AdErrorFactory.createVendorError("ApplovinInterstitial", AppLovinHelper.getErrorCode(errorCode)));
                }
            };

            loadListeners.put(placementId, listener);
        }
        return listener;
    }

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static ApplovinInterstitialManager getInstance() {
        if (instance == null) {
            synchronized (ApplovinInterstitialManager.class) {
                if (instance == null) {
                    instance = new ApplovinInterstitialManager();
                }
            }
        }

        return instance;
    }

    protected ApplovinInterstitialManager() {
    }

    @Override
    protected void releaseAd(String placementId, AdShowOptions showOptions) {
        loadedAds.remove(placementId);
    }

    @Override
    public void cancelRequest(String placementId, AdRequestOptions requestOptions) {

    }

    @Override
    protected void initialize(final Application application, final Handler handler, final Runnable runnable) {
        AppLovinHelper.initSdk(application, new Runnable() {
            @Override
            public void run() {
                if (AppLovinHelper.isSdkReady()) {
                    // The dialog and its listeners exist only on the ready path. Otherwise
                    // onSdkUnavailable is called and the dialog stays null.
                    interstitialDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(application), application);
                    interstitialDialog.setAdClickListener(new AppLovinAdClickListener() {
                        @Override
                        public void adClicked(AppLovinAd ad) {
                            // Callbacks are keyed by the ad's zone id, which matches the placement
                            // id because loadAd requests by placement id.
                            notifyClicked(ad.getZoneId());
                        }
                    });

                    interstitialDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
                        @Override
                        public void adDisplayed(AppLovinAd ad) {
                            AdLogger.log("AppLovinAd is showed");
                            notifyDisplayed(ad.getZoneId());
                        }

                        @Override
                        public void adHidden(AppLovinAd ad) {
                            AdLogger.log("AppLovinAd is Hidden");
                            notifyHidden(ad.getZoneId());
                        }
                    });
                    onSdkReady(handler, runnable);
                } else {
                    onSdkUnavailable(handler, runnable);
                }
            }
        }, handler);
    }

    @Override
    protected void showAd(String placementId, AdShowOptions showOptions) {

        // When no ad is stored for the placement, the call returns without any notification.
        if (loadedAds.get(placementId) != null) {
            // showOptions must be a BaseAd; its getClicked() value sets the SDK's muted flag.
            AppLovinSdk.getInstance(AppContextHolder.getContext()).getSettings().setMuted(((BaseAd) showOptions).getClicked());
            interstitialDialog.showAndRender(loadedAds.get(placementId), placementId);
        }
    }

    @Override
    protected void loadAd(String placementId, AdRequestOptions requestOptions) {
        // requestOptions must be an ApplovinInterstitialAdapter. An unavailable placement fails at
        // once with error code 14, and no request is sent.
        AdPlacement placement = ((ApplovinInterstitialAdapter) requestOptions).getPlacement();
        if (AdCheckUtils.isAvailable(AppContextHolder.getContext(), placement.getPlacementId())) {
            AppLovinAdService adService = AppLovinSdk.getInstance(AppContextHolder.getContext()).getAdService();
            // A failing reportStart is only logged and does not stop the load.
            try {
                ((AdAdapter)requestOptions).reportStart();
            } catch (Throwable e) {
                try {
                    CrashReporter.getInstance().logException(e);
                } catch (Throwable ce) { }
            }
            // The tag is created before the request so the listener's endTrace has a tag to
            // close.
            requestTags.put(placementId, AdStatistics.startTrace("adapter_request_async", "vendor", "APPLOVININTERSTITIAL"));
            adService.loadNextAdForZoneId(placementId, createLoadListener(placementId));
        } else {
            notifyLoadFailed(placementId, AdErrorFactory.create(14));
        }
    }
}
