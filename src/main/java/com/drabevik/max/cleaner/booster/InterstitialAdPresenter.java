/*
 * Manages one done-page interstitial ad from loading to release. prepare fetches a cached ad or
 * starts a loader, then reports the outcome to a prepare listener. show attaches a listener that
 * logs analytics, then displays the ad. release cancels any load and frees the ad. The ad and
 * loadingAd fields are shared by these methods: prepare starts nothing while either is set, and
 * show does nothing while ad is null. Closing the ad, or failing to display it, calls the close
 * listener and then release, which nulls both listeners, so an instance serves a single display.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.util.List;

public class InterstitialAdPresenter implements InterstitialAd {

    private Activity activity;
    private String entrance;
    private String content;
    private String origin;
    private boolean released;

    private InterstitialPrepareListener prepareListener;
    private InterstitialAdCloseListener listener;

    /**
     * The ad ready to show; isReady and getAdTitle depend on it, and a newly loaded ad releases
     * any previous one.
     */
    private InterstitialAdWrapper ad;
    /**
     * Non-null only while a load runs; onLoadFinished clears it.
     */
    private InterstitialAdLoaderWrapper loadingAd;

    private boolean viewed;
    /**
     * Set when the ad is displayed, and used on close to log how long it stayed on screen.
     */
    private long shownTime;

    InterstitialAdPresenter(Activity activity, String entrance, String content, String origin) {
        this.activity = activity;
        this.entrance = entrance;
        this.content = content;
        this.origin = origin;
    }

    @Override
    public void release() {
        Logger.log("DONE_INTERSTITIAL_AD", "release(), " + released);
        released = true;
        if (loadingAd != null) {
            loadingAd.cancel();
            loadingAd = null;
        }

        if (ad != null) {
            ad.release();
            ad = null;
        }

        // With the listeners gone, a success callback already posted by prepare finds no listener
        // and does nothing.
        prepareListener = null;
        listener = null;
    }

    @Override
    public String getAdTitle() {
        // Returns the ad unit id, or an empty string before an ad is held or after release.
        return ad == null ? "" : ad.getAdUnitId();
    }

    @Override
    public void recordDone() {
        InterstitialAdManagerWrapper.preload(1, "InterstitialHolderDone");
    }

    @Override
    public void show(final InterstitialAdCloseListener listener) {
        this.listener = listener;
        if (ad != null) {
            try {
                // If attaching the listener fails, the stack trace is printed and showing still
                // goes ahead below.
                ad.setListener(new InterstitialAdWrapper.InterstitialAdListener() {
                    @Override
                    public void onAdDisplayed() {
                        viewed = true;
                        DialogHelper.increaseInterstitialShowCount();
                        shownTime = System.currentTimeMillis();
                        Logger.log("DONE_INTERSTITIAL_AD", "displayInterstitialAd(), onAdDisplayed()");
                        Analytics.logEvent("InterstitialAdViewed_DonePage", new String[] {
                                "Entrance", entrance,
                                "Origin", origin,
                                "Content", content
                        });

                        // Splits the viewed event by the CardListShowFullAd config value.
                        if (ConfigHelper.getConfigBoolean(false, "Application", "Modules", "Promote",
                                "CardListShowFullAd")) {
                            Analytics.logEvent("InterstitialAdViewed_Viewed(WithCardFullAd)");
                        } else {
                            Analytics.logEvent("InterstitialAdViewed_Viewed(WithoutCardFullAd)");
                        }

                        AnalyticsTopicLogger.logAppEvent("interstitial_ad_viewed_donepage");

                        // Only the JunkClean and MemoryBoost entrances report a memory event;
                        // other entrances skip it.
                        if ("JunkClean".equals(entrance)) {
                            MemoryCleanHelper.reportMemoryEvent("junk_done_interstitial_viewed");
                        } else if ("MemoryBoost".equals(entrance)) {
                            MemoryCleanHelper.reportMemoryEvent("boost_done_interstitial_viewed");
                        }

                        AnalyticsTopicLogger.logTopicEvent("topic-6zapuemzd", "donepage_interstitial_viewed");
                    }

                    @Override
                    public void onAdClosed() {
                        Logger.log("DONE_INTERSTITIAL_AD", "displayInterstitialAd(), onAdClosed()");
                        // Reads the field rather than the parameter, so a listener that release
                        // has cleared is not called.
                        if (InterstitialAdPresenter.this.listener != null) {
                            InterstitialAdPresenter.this.listener.onClosed();
                        }

                        // The difference from shownTime is the viewing time; for example, closing
                        // 5000 ms after display logs 5000 ms formatted as a short duration.
                        Analytics.logEvent("DonePage_InterstitialAdViewed_Time", new String[]{
                                "AdViewedTime", DialogHelper.formatShortDuration(System.currentTimeMillis() - shownTime)
                        });
                        // Releasing after close makes the presenter single-use: the ad and both
                        // listeners are cleared.
                        InterstitialAdPresenter.this.release();
                    }

                    @Override
                    public void onAdDisplayFailed(InterstitialAdError error) {
                    }

                    @Override
                    public void onAdClicked() {
                        Logger.log("DONE_INTERSTITIAL_AD", "displayInterstitialAd(), onAdClicked()");
                        Analytics.logEvent("InterstitialAdClicked_DonePage", new String[] {
                                "Entrance", entrance,
                                "Origin", origin,
                                "Content", content
                        });

                        AnalyticsTopicLogger.logTopicEvent("topic-6y6x2xzsz", "interstitialadclicked_donepage");
                    }
                });
            } catch (RemoteException e) {
                e.printStackTrace();
            }

            // If showing throws, the caller still gets onClosed so its flow continues, and the ad
            // is released.
            try {
                ad.showWithTransition(activity, AdPresenter.AdShowOptions.ANIM_NULL);
            } catch (RemoteException e) {
                e.printStackTrace();
                if (this.listener != null) {
                    this.listener.onClosed();
                }
                release();
            }
        }
    }

    @Override
    public void prepare(InterstitialPrepareListener listener) {
        DonePageStats stats = DonePageStats.getInstance();
        if (stats.getFirstShowTime() == -1) {
            Analytics.logEvent("DonePage_InterstitialAdPlacement_Viewed", new String[]{
                    "FirstPrepareTime", DialogHelper.formatLongDuration(System.currentTimeMillis() - stats.getLoadedTime())
            });
        } else {
            Analytics.logEvent("DonePage_InterstitialAdPlacement_Viewed", new String[]{
                    "IntervalTime", DialogHelper.formatLongDuration(System.currentTimeMillis() - stats.getFirstShowTime())
            });
        }
        stats.setFirstShowTime(System.currentTimeMillis());

        // The listener is replaced even when no new work starts. A running load reports to the
        // latest listener, but if an ad is already held, this call triggers no callback.
        prepareListener = listener;
        if (ad == null && loadingAd == null) {
            InterstitialAdManagerWrapper.reportInterstitialChance("DonePage");
            List<InterstitialAdWrapper> list = InterstitialAdManagerWrapper.fetchOne("DonePage");
            if (list != null && !list.isEmpty()) {
                Logger.log("DONE_INTERSTITIAL_AD", "prepareInterstitialAd(), fetchAd, placement is main");
                ad = list.get(0);

                if (prepareListener != null) {
                    // Posted to the main looper, so the listener runs after prepare returns; the
                    // second null check covers a release in between.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (prepareListener != null) {
                                prepareListener.onPrepared(true);
                            }
                        }
                    });
                }
            } else {
                loadingAd = InterstitialAdManagerWrapper.createLoaderWithPlacement("DonePage");
                loadingAd.load(1, new InterstitialAdLoaderWrapper.InterstitialLoaderListener() {
                    @Override
                    public void onAdsReceived(List<InterstitialAdWrapper> adList) {
                        if (adList != null && !adList.isEmpty()) {
                            // A newer ad replaces and frees any ad already held.
                            if (ad != null) {
                                ad.release();
                            }
                            ad = adList.get(0);
                        }
                    }

                    @Override
                    public void onLoadFinished() {
                        // Cleared before notifying, so a prepare call made from inside the
                        // callback can start a new load.
                        loadingAd = null;

                        if (ad != null) {
                            if (prepareListener != null) {
                                prepareListener.onPrepared(true);
                            }
                        } else if (prepareListener != null) {
                            prepareListener.onPrepared(false);
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean isReady() {
        return ad != null;
    }
}
