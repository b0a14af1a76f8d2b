/*
 * Routes InMobi interstitial loads through the shared InmobiInterstitialManager singleton. load()
 * queues this adapter under its first placement id and cancel() removes it under the same key,
 * while the manager calls createShowOptions() to build the interstitial wrapper for the placement
 * it passes in. isSdkReady() reports the manager's initialized state, which initializeSDK() sets
 * up.
 */
package net.vallara.ads.adadapter.InmobiInterstitialAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.drabevik.max.cleaner.booster.InmobiInterstitialManager;
import com.drabevik.max.cleaner.booster.AcbInmobiInterstitialAd;
import com.drabevik.max.cleaner.booster.AdErrorFactory;
import com.drabevik.max.cleaner.booster.AdManagerBase;
import com.drabevik.max.cleaner.booster.AdPlacementConfig;
import com.drabevik.max.cleaner.booster.AdSdkHelper;
import com.drabevik.max.cleaner.booster.AdLogger;

import net.vallara.ads.base.AcbInterstitialAdapter;

public class InmobiInterstitialAdapter extends AcbInterstitialAdapter implements AdManagerBase.AdRequestOptions {

    public InmobiInterstitialAdapter(Context context, AdPlacementConfig adPlacement) {
        super(context, adPlacement);
    }

    public static boolean initSDK(Context context) {
        // Only a platform version gate; devices below ICE_CREAM_SANDWICH are rejected.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            AdLogger.log("InmobiInterstitialAdapter", "Failed to init Inmobi Interstitial Sdk, Android must be IceCreamSandwich or later.");
            return false;
        }

        return true;
    }

    public static void initializeSDK(Application app, Runnable callback) {
        // Hands the manager the SDK helper's handler and a new Handler bound to the calling
        // thread's looper.
        InmobiInterstitialManager.getInstance().initialize(app, AdSdkHelper.getInstance().getHandler(), new Handler(), callback);
    }

    @Override
    public void cancel() {
        super.cancel();
        // Uses the same first-placement key as load(), so the queued request is the one removed.
        InmobiInterstitialManager.getInstance().removeRequest(adConfig.getPlacementIds()[0], this);
    }

    @Override
    public void initDefaultConfig() {
        adConfig.setDefaults(9000, 100, 5);
    }

    @Override
    public void load() {
        // An empty first placement id fails immediately; a valid one is queued and answered later
        // by the manager.
        if (TextUtils.isEmpty(adConfig.getPlacementIds()[0])) {
            notifyLoadFailed(AdErrorFactory.create(15));
        } else {
            InmobiInterstitialManager.getInstance().addRequest(adConfig.getPlacementIds()[0], this);
        }
    }

    @Override
    protected boolean isSdkReady() {
        return InmobiInterstitialManager.getInstance().isInitialized();
    }

    @Override
    public AdManagerBase.AdShowOptions createShowOptions(AdPlacementConfig adPlacement) {
        // Unlike the banner adapter, the wrapper is built from the placement the manager passes
        // in.
        return new AcbInmobiInterstitialAd(adPlacement);
    }
}
