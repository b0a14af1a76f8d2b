/*
 * Loads an AdMob rewarded ad for a placement using a gate-then-post pattern: synchronous checks
 * for a placement id, consent when AdRecorder is enabled, and the ad unit, after which the
 * RewardedAd is created and loaded on the shared helper handler. The request is built with no
 * extras, and the load outcome goes to loadCallback. initSDK probes whether the rewarded ad
 * classes can be loaded at all.
 */
package net.vallara.ads.adadapter.AdmobRewardedVideoAdapter;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.drabevik.max.cleaner.booster.CrashReporter;
import com.drabevik.max.cleaner.booster.AdsManager;
import com.drabevik.max.cleaner.booster.AdRecorder;
import com.drabevik.max.cleaner.booster.AdAdapter;
import com.drabevik.max.cleaner.booster.AdErrorFactory;
import com.drabevik.max.cleaner.booster.AdPlacement;
import com.drabevik.max.cleaner.booster.AdCheckUtils;
import com.drabevik.max.cleaner.booster.AdStatistics;
import com.drabevik.max.cleaner.booster.AppContextHolder;
import com.drabevik.max.cleaner.booster.AdSdkHelper;
import com.drabevik.max.cleaner.booster.AdLogger;

public class AdmobRewardedVideoAdapter extends AdAdapter {
    private static final String TAG = AdmobRewardedVideoAdapter.class.getSimpleName();
    /**
     * Replaced on the handler thread by each load.
     */
    RewardedAd rewardedAd;
    /**
     * Trace id started just before loadAd.
     */
    String requestId;

    public AdmobRewardedVideoAdapter(Context context, AdPlacement adPlacement) {
        super(context, adPlacement);
    }

    public static boolean initSDK(Context context) {
        try {
            // Touching the class forces it to load, so an absent rewarded-ad library surfaces here
            // as an Error such as NoClassDefFoundError.
            RewardedAd.class.getSimpleName();
            return true;
        } catch (Error e) {
            try {
                // Wrapped so a failure inside the crash reporter cannot escape; the result is
                // still false.
                CrashReporter.getInstance().logException(e);
            } catch (Throwable ignored) {

            }
            return false;
        }
    }

    public static void initializeSDK(Application application, Runnable callback) {
        AdRecorder.init(application, callback, AdSdkHelper.getInstance().getConfig());
    }

    @Override
    public void cancel() {
        // Base cancel runs first; this override only adds a log line and leaves rewardedAd
        // untouched.
        super.cancel();
        AdLogger.log(TAG, "Admob reward adapter cancelled");
    }

    @Override
    public void setDefaultConfig() {
        // Same defaults as AdxRewardedVideoAdapter.
        placement.setDefaults(1800, -1, -1);
    }

    @Override
    public void load() {
        if (placement.getPlacementIds().length <= 0) {
            AdLogger.error("Admob reward Adapter onLoad() must have plamentId");
            notifyLoadFailed(AdErrorFactory.create(15));
            return;
        }

        // Blocks only when AdRecorder.enabled is set; when it is not, the request below goes out
        // with no npa extra.
        if ((!AdsManager.getInstance().isGdprConsentGranted()) && AdRecorder.enabled) {
            notifyLoadFailed(AdErrorFactory.create(placement.getVendor(),
                    "GDPR NOT CONSENT HUWEI User can't onLoad "));
            return;
        }

        // The ad unit check uses the context from AppContextHolder rather than appContext.
        if (!AdCheckUtils.checkAdUnit(AppContextHolder.getContext(), placement.getAdUnitInfo())) {
            notifyLoadFailed(AdErrorFactory.create(14));
            return;
        }

        AdSdkHelper.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only the first placement id is used.
                    String placementId = placement.getPlacementIds()[0];
                    AdmobRewardedVideoAdapter.this.rewardedAd = new RewardedAd(appContext, placementId);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    reportStart();
                    requestId = AdStatistics.startTrace("adapter_request_async", "vendor", "ADMOBREWARD");
                    rewardedAd.loadAd(adRequest, loadCallback);
                } catch (Throwable t) {
                    // Throwables from constructing or loading the ad become a failure carrying the
                    // stack trace.
                    notifyLoadFailed(AdErrorFactory.create(9, "Unexpected exception " + (t == null ? "exception=null" : Log.getStackTraceString(t))));
                }
            }
        });
    }

    @Override
    protected boolean isSdkReady() {
        return AdRecorder.isEnabled();
    }

    /**
     * Callback passed to loadAd on every request this adapter makes.
     */
    RewardedAdLoadCallback loadCallback = new RewardedAdLoadCallback() {
    };

}
