/*
 * Routes InMobi banner loads through the shared InmobiBannerManager singleton. load() queues this
 * adapter under its first placement id and cancel() removes it under the same key; the manager
 * treats the adapter as its request options and calls createShowOptions() to get the banner
 * wrapper. isSdkReady() reports the manager's initialized state, set up through initializeSDK().
 */
package net.vallara.ads.adadapter.InmobiBannerAdapter;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.drabevik.max.cleaner.booster.InmobiBannerManager;
import com.drabevik.max.cleaner.booster.AcbInmobiBannerAd;
import com.drabevik.max.cleaner.booster.AdAdapter;
import com.drabevik.max.cleaner.booster.AdErrorFactory;
import com.drabevik.max.cleaner.booster.AdManagerBase;
import com.drabevik.max.cleaner.booster.AdPlacementConfig;
import com.drabevik.max.cleaner.booster.AdSdkHelper;
import com.drabevik.max.cleaner.booster.AdLogger;

public class InmobiBannerAdapter extends AdAdapter implements AdManagerBase.AdRequestOptions {

    public InmobiBannerAdapter(final Context context, AdPlacementConfig adPlacement) {
        super(context, adPlacement);
    }

    /**
     * Only a platform version gate; devices below ICE_CREAM_SANDWICH are rejected.
     */
    public static boolean initSDK(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            AdLogger.log("InmobiBannerAdapter", "Failed to init Inmobi Banner Sdk, Android must be IceCreamSandwich or later.");
            return false;
        }

        return true;
    }

    public static void initializeSDK(Application app, Runnable callback) {
        // Passes the SDK helper's handler plus a new Handler bound to the calling thread's looper.
        InmobiBannerManager.getInstance().initialize(app, AdSdkHelper.getInstance().getHandler(), new Handler(), callback);
    }

    @Override
    public void cancel() {
        super.cancel();
        // Removal uses the same first-placement key that load() registered under.
        InmobiBannerManager.getInstance().removeRequest(adConfig.getPlacementIds()[0], this);
    }

    @Override
    public void initDefaultConfig() {
        adConfig.setDefaults(9000, 100, 5);
    }

    @Override
    public void load() {
        // An empty first placement id fails at once; otherwise the result arrives later through
        // the manager.
        if (TextUtils.isEmpty(adConfig.getPlacementIds()[0])) {
            notifyLoadFailed(AdErrorFactory.create(15, "placement is empty"));
        } else {
            InmobiBannerManager.getInstance().addRequest(adConfig.getPlacementIds()[0], this);
        }
    }

    @Override
    public AdManagerBase.AdShowOptions createShowOptions(AdPlacementConfig adPlacement) {
        // Builds the banner wrapper from this adapter's own config.
        return new AcbInmobiBannerAd(adConfig);
    }

    @Override
    protected boolean isSdkReady() {
        return InmobiBannerManager.getInstance().isInitialized();
    }

    @Override
    public AdPlacementConfig getPlacement() {
        return (AdPlacementConfig) adConfig;
    }
}
