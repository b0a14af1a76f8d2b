/*
 * Loads one AdMob interstitial for a placement and reports it through the base adapter's notify
 * callbacks. load() runs synchronous gate checks on the caller's thread (placement id, consent
 * when AdRecorder is enabled, ad unit), then posts the SDK work to the shared helper handler,
 * where an InterstitialAd is built, wired to adListener and asked to load. The listener ends the
 * statistics trace opened just before loadAd through the shared requestId, and on success wraps
 * the ad in a one-item result list and drops the adapter's own reference.
 */
package net.vallara.ads.adadapter.AdmobInterstitialAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.drabevik.max.cleaner.booster.AdsManager;
import com.drabevik.max.cleaner.booster.AdMobInterstitialAd;
import com.drabevik.max.cleaner.booster.AdRecorder;
import com.drabevik.max.cleaner.booster.AdErrorFactory;
import com.drabevik.max.cleaner.booster.AdPlacement;
import com.drabevik.max.cleaner.booster.AdCheckUtils;
import com.drabevik.max.cleaner.booster.AdStatistics;
import com.drabevik.max.cleaner.booster.AdSdkHelper;
import com.drabevik.max.cleaner.booster.AdLogger;

import java.util.ArrayList;

import net.vallara.ads.base.AcbInterstitialAdapter;

public class AdmobInterstitialAdapter extends AcbInterstitialAdapter {
    /**
     * Static flag shared by all instances and read by initSDK.
     */
    private static boolean sdkReady;
    /**
     * Holds the ad only between its creation in load() and onAdLoaded, which hands it to the
     * result and clears this field.
     */
    protected InterstitialAd interstitialAd;
    /**
     * Written on the handler thread just before loadAd and read by both listener callbacks to end
     * that same trace.
     */
    private String requestId;

    static {
        sdkReady = false;
    }

    /**
     * Assigned once in the constructor, so it exists before any load() attaches it to a new
     * InterstitialAd.
     */
    protected AdListener adListener;

    public AdmobInterstitialAdapter(Context context, AdPlacement adPlacement) {
        super(context, adPlacement);
        adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                AdStatistics.endTrace(requestId);
                // The raw AdMob error code is wrapped as a vendor error so it is reported like
                // other failures.
                notifyLoadFailed(AdErrorFactory.createVendorError("Admob Interstitial", errorCode));
            }

            @Override
            public void onAdLoaded() {
                AdLogger.info("AdmobInterstitialAdapter", "onAdLoaded()");
                AdStatistics.endTrace(requestId);
                // The field is read here, before it is cleared below.
                AdMobInterstitialAd result = new AdMobInterstitialAd(
                        placement, interstitialAd);
                ArrayList results = new ArrayList<>();
                results.add(result);
                // Clearing passes ownership of the ad to the result; the next load() builds a
                // fresh InterstitialAd.
                interstitialAd = null;
                notifyLoadFinished(results);
            }
        };
    }

    public static boolean initSDK(Context context) {
        boolean initSucceeded = Build.VERSION.SDK_INT >= 9;
        if (!initSucceeded)
            AdLogger.info("AdmobInterstitialAdapter", "create Ad, ADMOB, SDK_INT < GINGERBREAD, Return false!");
        else {
            // On API 9 and above the result is false only when all three hold: sdkReady set,
            // AdRecorder.enabled true and API 24 or higher; with sdkReady false the result is
            // true.
            initSucceeded = !(sdkReady && AdRecorder.enabled && Build.VERSION.SDK_INT >= 24);
        }
        return initSucceeded;
    }

    public static void initializeSDK(Application application, Runnable callback) {
        AdRecorder.init(application, callback, AdSdkHelper.getInstance().getConfig());
    }

    @Override
    public void setDefaultConfig() {
        placement.setDefaults(3600, 100, 5);
    }

    @Override
    public void load() {

        // Checks run in this order, and each failure reports an error and returns before anything
        // is posted to the handler.
        if (placement.getPlacementIds().length <= 0) {
            AdLogger.error("Admob Interstitial Adapter onLoad() must have plamentId");
            notifyLoadFailed(AdErrorFactory.create(15));
            return;
        }

        // Blocks only when AdRecorder.enabled is true; otherwise the load proceeds and the request
        // below is marked non-personalized.
        if (AdRecorder.enabled && !AdsManager.getInstance().isGdprConsentGranted()) {
            AdLogger.warn("AdmobInterstitialAdapter", "GDPR NOT CONSENT HUWEI User can't onLoad ");
            notifyLoadFailed(AdErrorFactory.create(placement.getVendor(),
                    "GDPR NOT CONSENT HUWEI User can't onLoad "));
            return;
        }
        if (!AdCheckUtils.checkAdUnit(appContext, placement.getAdUnitInfo())) {
            notifyLoadFailed(AdErrorFactory.create(14));
            return;
        }

        // load() returns at once; the SDK objects are created on the helper's handler thread and
        // the outcome arrives later through adListener.
        AdSdkHelper.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    interstitialAd = new InterstitialAd(appContext);
                    // Only the first placement id is used.
                    interstitialAd.setAdUnitId(placement.getPlacementIds()[0]);
                    interstitialAd.setAdListener(adListener);
                    AdLogger.info("AdmobInterstitialAdapter", "onLoad(), Start Load AdmobInterstitialAd, interstitialAd = " + interstitialAd);

                    AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

                    if (!TextUtils.isEmpty(placement.getContentUrl())) {
                        adRequestBuilder.setContentUrl(placement.getContentUrl());
                    }
                    Bundle extras = new Bundle();
                    if (!AdsManager.getInstance().isGdprConsentGranted())
                        extras.putString("npa", "1");
                    if (!AdsManager.getInstance().getVendorType().equals("unknow"))
                        extras.putString("max_ad_content_rating", AdsManager.getInstance().getVendorType());

                    adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
                    AdRequest adRequest = adRequestBuilder.build();
                    // Reporting and tracing start only once the request is fully built.
                    reportStart();
                    requestId = AdStatistics.startTrace("adapter_request_async", "vendor", "ADMOBINTERSTITIAL");
                    interstitialAd.loadAd(adRequest);
                } catch (Throwable t) {
                    // Any throwable from building or loading, including the InterstitialAd
                    // constructor, becomes a failure carrying the stack trace.
                    notifyLoadFailed(AdErrorFactory.create(9, "Unexpected exception " + (t == null ? "exception=null" : Log.getStackTraceString(t))));
                }
            }
        });
    }

    @Override
    protected boolean isSdkReady() {
        // Readiness follows AdRecorder's enabled state, not the static sdkReady flag.
        return AdRecorder.isEnabled();
    }

}
