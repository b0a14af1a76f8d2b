/*
 * Adx interstitial adapter that takes all loading from DfpInterstitialAdapter and replaces only
 * setup, default config and readiness. initSDK defers to the parent's static check, while
 * initializeSDK and isSdkReady go through AdRecorder with the helper's shared config.
 */
package net.vallara.ads.adadapter.AdxInterstitialAdapter;

import android.app.Application;
import android.content.Context;

import com.drabevik.max.cleaner.booster.AdRecorder;
import com.drabevik.max.cleaner.booster.AdPlacement;
import com.drabevik.max.cleaner.booster.AdSdkHelper;

import net.vallara.ads.adadapter.DfpInterstitialAdapter.DfpInterstitialAdapter;

public class AdxInterstitialAdapter extends DfpInterstitialAdapter {

    public AdxInterstitialAdapter(Context context, AdPlacement adPlacement) {
        super(context, adPlacement);
    }

    public static boolean initSDK(Context context) {
        // Gives the same answer as the Dfp interstitial check.
        return DfpInterstitialAdapter.initSDK(context);
    }

    public static void initializeSDK(Application application, Runnable callback) {
        AdRecorder.init(application, callback, AdSdkHelper.getInstance().getConfig());
    }

    @Override
    public void setDefaultConfig() {
        // Same defaults as AdmobInterstitialAdapter.
        placement.setDefaults(3600, 100, 5);
    }

    @Override
    protected boolean isSdkReady() {
        return AdRecorder.isEnabled();
    }

}
