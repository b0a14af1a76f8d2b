/*
 * A singleton that loads and shows AppLovin rewarded videos, keeping one incentivized interstitial
 * per placement id that is created on first use and cached. loadAd() reports loaded at once if the
 * cached interstitial already has an ad ready; otherwise it starts a trace and preloads. showAd()
 * shows a ready ad with listeners that map playback, display and click events to notifications,
 * and it rewards only a fully watched video. releaseAd and cancelRequest do nothing, so cached
 * interstitials live as long as the singleton.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Application;
import android.os.Handler;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;

import java.util.HashMap;
import java.util.Map;

import net.vallara.ads.adadapter.ApplovinRewardedVideoAdapter.ApplovinRewardedVideoAdapter;

public class ApplovinRewardedVideoManager extends AdManagerBase {

    private static volatile ApplovinRewardedVideoManager instance;

    /**
     * Never cleared, so the same interstitial serves every load and show of a placement.
     */
    private Map<String, AppLovinIncentivizedInterstitial> interstitials = new HashMap<String, AppLovinIncentivizedInterstitial>();
    /**
     * Overwritten by each load. The callbacks use their own captured copy, not this field.
     */
    private String requestTag;

    protected ApplovinRewardedVideoManager() {
    }

    /**
     * Creates the interstitial with the application context's SDK on first request. Later calls
     * return the cached one.
     */
    private AppLovinIncentivizedInterstitial getInterstitial(String placementId) {
        AppLovinIncentivizedInterstitial interstitial = interstitials.get(placementId);

        if (interstitial == null) {
            interstitial = AppLovinIncentivizedInterstitial.create(placementId, AppLovinSdk.getInstance(AppContextHolder.getContext()));
            interstitials.put(placementId, interstitial);
        }
        return interstitial;
    }

    /**
     * Double-checked locking over the volatile instance field.
     */
    public static ApplovinRewardedVideoManager getInstance() {
        if (instance == null) {
            synchronized (ApplovinRewardedVideoManager.class) {
                if (instance == null) {
                    instance = new ApplovinRewardedVideoManager();
                }
            }
        }

        return instance;
    }

    @Override
    protected void releaseAd(String placementId, AdShowOptions showOptions) {
    }

    @Override
    public void cancelRequest(String placementId, AdRequestOptions requestOptions) {

    }

    @Override
    protected void initialize(final Application application, final Handler handler, final Runnable runnable) {
        AppLovinHelper.initSdk(application, new Runnable() {
            @Override
            public void run() {
                // onSdkReady or onSdkUnavailable is chosen once the SDK's initialization callback
                // runs.
                if (AppLovinHelper.isSdkReady()) {
                    onSdkReady(handler, runnable);
                } else {
                    onSdkUnavailable(handler, runnable);
                }
            }
        }, handler);
    }

    @Override
    protected void showAd(final String placementId, AdShowOptions showOptions) {

        // If no ad is ready, nothing is shown and no notification is sent.
        if (getInterstitial(placementId).isAdReadyToDisplay()) {
            // showOptions must be a BaseAd; its getClicked() value sets the SDK's muted flag.
            AppLovinSdk.getInstance(AppContextHolder.getContext()).getSettings().setMuted(((BaseAd) showOptions).getClicked());
            getInterstitial(placementId).show(
                    AppContextHolder.getContext(),
                    null,
                    new AppLovinAdVideoPlaybackListener() {
                        @Override
                        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                            AdLogger.info("AcbApplovinRewardedVideoManager", "videoPlaybackBegan");
                            // A video ad started playing
                        }

                        @Override
                        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                            // A video ad finished playing.
                            AdLogger.info("AcbApplovinRewardedVideoManager", "videoPlaybackEnded, percent = " + percentViewed);
                            // The reward depends only on fullyWatched. percentViewed is just
                            // logged, so a 99% view with fullyWatched false earns nothing.
                            if (fullyWatched) {
                                notifyRewarded(placementId);
                            }
                        }
                    },
                    new AppLovinAdDisplayListener() {
                        @Override
                        public void adDisplayed(AppLovinAd appLovinAd) {
                            // An ad was shown.  Fired when ad is [opened/becomes visible to user].
                            AdLogger.info("AcbApplovinRewardedVideoManager", "adDisplayed");
                            notifyDisplayed(placementId);
                        }

                        @Override
                        public void adHidden(AppLovinAd appLovinAd) {
                            // An ad was closed, meaning either the user watched the video or cancelled it.
                            AdLogger.info("AcbApplovinRewardedVideoManager", "adHidden");
                            notifyHidden(placementId);
                        }
                    },
                    new AppLovinAdClickListener() {
                        @Override
                        public void adClicked(AppLovinAd appLovinAd) {
                            // A user clicked on an ad
                            AdLogger.info("AcbApplovinRewardedVideoManager", "adClicked");
                            notifyClicked(placementId);
                        }
                    });
        }
    }

    @Override
    protected void loadAd(final String placementId, AdRequestOptions requestOptions) {
        AdPlacement placement = ((ApplovinRewardedVideoAdapter) requestOptions).getPlacement();

        // An ad that is already ready is reported without a new request, without reportStart and
        // without a trace.
        if (getInterstitial(placementId).isAdReadyToDisplay()) {
            notifyLoaded(placementId);
        } else {
            if (AdCheckUtils.isAvailable(AppContextHolder.getContext(), placement.getPlacementId())) {
                try {
                    ((AdAdapter)requestOptions).reportStart();
                } catch (Throwable e) {
                    try {
                        CrashReporter.getInstance().logException(e);
                    } catch (Throwable ce) { }
                }
                // Each load keeps its own copy of the tag, so the callbacks end the tag of their
                // own load.
                requestTag = AdStatistics.startTrace("adapter_request_async", "vendor", "APPLOVINREWARD");
                final String loadTag = requestTag;
                getInterstitial(placementId).preload(new AppLovinAdLoadListener() {
                    @Override
                    public void adReceived(AppLovinAd appLovinAd) {
                        AdLogger.log("AcbApplovinRewardedVideoManager", "AppLovin Rewarded Video Ad received");
                        AdStatistics.endTrace(loadTag);
                        notifyLoaded(placementId);
                    }

                    @Override
                    public void failedToReceiveAd(int errorCode) {
                        AdStatistics.endTrace(loadTag);
                        notifyLoadFailed(placementId, AdErrorFactory.createVendorError("ApplovinRewardedVideo", AppLovinHelper.getErrorCode(errorCode)));
                    }
                });
            } else {
                // An unavailable placement fails at once with error code 14.
                notifyLoadFailed(placementId, AdErrorFactory.create(14));
            }
        }


    }

}
