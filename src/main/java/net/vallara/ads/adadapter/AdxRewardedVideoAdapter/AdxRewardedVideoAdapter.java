/*
 * Adx rewarded video adapter that takes its loading from DfpRewardedVideoAdapter and changes only
 * static setup, default config and readiness. Initialisation and readiness go through AdRecorder
 * with the helper's shared config, matching the AdMob rewarded adapter.
 */
package net.vallara.ads.adadapter.AdxRewardedVideoAdapter;

import android.app.Application;
import android.content.Context;

import com.drabevik.max.cleaner.booster.AdRecorder;
import com.drabevik.max.cleaner.booster.AdPlacement;
import com.drabevik.max.cleaner.booster.AdSdkHelper;

import net.vallara.ads.adadapter.DfpRewardedVideoAdapter.DfpRewardedVideoAdapter;

public class AdxRewardedVideoAdapter extends DfpRewardedVideoAdapter {

    public AdxRewardedVideoAdapter(Context context, AdPlacement adPlacement) {
        super(context, adPlacement);
    }

    public static boolean initSDK(Context context) {
       // Gives the same answer as the Dfp rewarded check.
       return DfpRewardedVideoAdapter.initSDK(context);
    }

    public static void initializeSDK(Application application, Runnable callback) {
        AdRecorder.init(application, callback, AdSdkHelper.getInstance().getConfig());
    }

    @Override
    public void setDefaultConfig() {
        // Same defaults as AdmobRewardedVideoAdapter.
        placement.setDefaults(1800, -1, -1);
    }

    @Override
    protected boolean isSdkReady() {
        return AdRecorder.isEnabled();
    }

}
