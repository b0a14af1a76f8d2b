/*
 * Wraps one InterstitialAd as interstitial content that a caller loads, shows and releases. load()
 * asks the ad to prepare and races that against a main-thread timeout, reporting one success or
 * failure to the caller. show() displays the ad, and when it closes it releases the ad and tells
 * DonePageInterstitialPlacement that the content closed. The ad must be supplied through
 * setInterstitialAd() before load(), or loading fails at once.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdInterstitialContent implements InterstitialContent {

    private InterstitialAd interstitialAd;
    /**
     * Bound to the main looper, so the load timeout always runs on the main thread; release()
     * clears whatever is still pending here.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    @Override
    public void release() {
        // A null token removes every pending callback and message, which cancels a load timeout
        // that has not fired yet.
        handler.removeCallbacksAndMessages(null);
        if (interstitialAd != null) {
            interstitialAd.release();
            interstitialAd = null;
        }
    }

    @Override
    public String getName() {
        return "Ad";
    }

    @Override
    public void show(Context context) {
        // With no ad, the placement is told the content closed straight away, so its display
        // listener still gets onFinished.
        if (interstitialAd == null) {
            DonePageInterstitialPlacement.getInstance().onContentClosed();
            return;
        }
        interstitialAd.show(new InterstitialAdCloseListener() {
            @Override
            public void onClosed() {
                release();
                DonePageInterstitialPlacement.getInstance().onContentClosed();
            }
        });
    }

    public void setInterstitialAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void load(final LoadCallback callback) {
        if (interstitialAd == null) {
            callback.onLoaded(false);
            return;
        }

        // Fires only if prepare has not called back in time; an ad that is already ready is kept,
        // and one that is not is dropped and reported as failed.
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                if (interstitialAd != null && !interstitialAd.isReady()) {
                    interstitialAd.release();
                    interstitialAd = null;
                    callback.onLoaded(false);
                }
            }
        };

        interstitialAd.prepare(new InterstitialPrepareListener() {
            @Override
            public void onPrepared(boolean succeed) {
                handler.removeCallbacks(timeout);
                callback.onLoaded(succeed);
            }
        });

        // The wait comes from remote config and defaults to 1000 ms.
        handler.postDelayed(timeout, ConfigHelper.getConfigIntDefault(
                1000, new String[] {
                        "Application", "Modules", "Promote", "InterstitialAdLoadingTimeInMillisecond"
                }));
    }
}
