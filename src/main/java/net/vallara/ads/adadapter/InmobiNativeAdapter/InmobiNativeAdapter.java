/*
 * Loads InMobi native ads and forwards their events. load() validates the placement and load
 * filter, then posts work to the SDK helper's handler, which builds an InmobiNativeRequest from
 * the first placement id parsed as a number, turns on preloading and starts it. Outcomes arrive in
 * adListener: a success wraps the request in AcbInmobiNativeAd, keeps that wrapper in adWrapper
 * and reports it, and later click and impression events are passed to that same wrapper.
 * initializeSDK() starts InmobiSdkInitializer, whose state isSdkReady() reports.
 */
package net.vallara.ads.adadapter.InmobiNativeAdapter;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.drabevik.max.cleaner.booster.InmobiRequestStatus;
import com.drabevik.max.cleaner.booster.InmobiNativeRequest;
import com.drabevik.max.cleaner.booster.InmobiNativeListener;
import com.drabevik.max.cleaner.booster.InmobiSdkInitializer;
import com.drabevik.max.cleaner.booster.AcbInmobiNativeAd;
import com.drabevik.max.cleaner.booster.AdAdapter;
import com.drabevik.max.cleaner.booster.AdErrorFactory;
import com.drabevik.max.cleaner.booster.AdPlacementConfig;
import com.drabevik.max.cleaner.booster.AdCheckUtils;
import com.drabevik.max.cleaner.booster.AppContextHolder;
import com.drabevik.max.cleaner.booster.AdSdkHelper;
import com.drabevik.max.cleaner.booster.AdLogger;

import java.util.ArrayList;

public class InmobiNativeAdapter extends AdAdapter {

    private static final String TAG = InmobiNativeAdapter.class.getSimpleName();

    /**
     * Replaced on every load, so it always refers to the most recent request.
     */
    private InmobiNativeRequest nativeAd;
    /**
     * Wrapper from the last successful load; null until then, and the target for click and
     * impression events.
     */
    private AcbInmobiNativeAd adWrapper;

    public InmobiNativeAdapter(final Context context, AdPlacementConfig adPlacement) {
        super(context, adPlacement);
    }

    /**
     * Always true, so initializeSDK() always runs the initializer.
     */
    public static boolean initSDK(Context context) {
        return true;
    }

    public static void initializeSDK(Application app, Runnable callback) {
        if (initSDK(app)) {
            InmobiSdkInitializer.initialize(app, callback, AdSdkHelper.getInstance().getHandler());
        }
    }

    @Override
    public void initDefaultConfig() {
        adConfig.setDefaults(9000, 100, 5);
    }

    @Override
    public void load() {
        if (adConfig.getPlacementIds().length < 1) {
            AdLogger.error("Inmobi native Adapter onLoad() must have plamentId");
            notifyLoadFailed(AdErrorFactory.create(15));
            return;
        }

        if (!AdCheckUtils.isLoadAllowed(appContext, adConfig.getLoadFilter())) {
            notifyLoadFailed(AdErrorFactory.create(14));
            return;
        }

        // The request is built on the helper handler's thread, so load() returns before it starts
        // and any error surfaces later through notifyLoadFailed.
        AdSdkHelper.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The placement id must be numeric once trimmed, e.g. " 1234 " becomes 1234;
                    // anything else throws and is caught below as a load failure.
                    String plamentId = adConfig.getPlacementIds()[0];
                    nativeAd = new InmobiNativeRequest(AppContextHolder.getContext(), Long.parseLong(plamentId.trim()), adListener);
                    nativeAd.setPreload(true);
                    nativeAd.load();
                } catch (Exception e) {
                    notifyLoadFailed(AdErrorFactory.create(9, "Unexpected exception " + Log.getStackTraceString(e)));
                }
            }
        });
    }

    @Override
    protected boolean isSdkReady() {
        return InmobiSdkInitializer.isInitialized();
    }

    /**
     * Each override calls the parent listener first and then updates this adapter.
     */
    private InmobiNativeListener adListener = new InmobiNativeListener() {
        @Override
        public void onAdLoadSucceeded(InmobiNativeRequest nativeRequest) {
            super.onAdLoadSucceeded(nativeRequest);
            AdLogger.log(TAG, "=onAdLoadSucceeded");
            // A null request counts as a failed load rather than an empty success.
            if (nativeRequest != null) {
                ArrayList adWrapperList = new ArrayList<>();
                adWrapper = new AcbInmobiNativeAd(adConfig, nativeRequest);
                adWrapperList.add(adWrapper);
                notifyLoadFinished(adWrapperList);
            } else {
                AdLogger.warn("inmobi ad is null or empty");
                notifyLoadFailed(AdErrorFactory.create(20));
            }
        }

        @Override
        public void onAdLoadFailed(InmobiNativeRequest inMobiNative, InmobiRequestStatus inMobiAdRequestStatus) {
            super.onAdLoadFailed(inMobiNative, inMobiAdRequestStatus);
            AdLogger.log(TAG, "=onAdLoadFailed +" + inMobiAdRequestStatus.getMessage());
            // The SDK's status message becomes the error text.
            notifyLoadFailed(AdErrorFactory.create("InmobiNative", inMobiAdRequestStatus.getMessage()));
        }

        @Override
        public void onAdClicked(InmobiNativeRequest inMobiNative) {
            super.onAdClicked(inMobiNative);
            AdLogger.log(TAG, "=onAdClicked");
            // Clicks or impressions arriving before any successful load have no wrapper to reach
            // and are dropped.
            if (adWrapper != null) {
                adWrapper.notifyClicked();
            }
        }

        @Override
        public void onAdImpressed(InmobiNativeRequest inMobiNative) {
            super.onAdImpressed(inMobiNative);
            AdLogger.log(TAG, "=onAdImpressed");
            if (adWrapper != null) {
                adWrapper.notifyImpression();
            }
        }
    };
}
