// Stand-in for the maker's DFP rewarded video adapter (not available; Google Mobile Ads is not served):
// the SDK is never ready, so a load reports that it is not initialized.
package net.vallara.ads.adadapter.DfpRewardedVideoAdapter;

import android.content.Context;

import com.drabevik.max.cleaner.booster.AdPlacement;
import com.drabevik.max.cleaner.booster.AdRecorder;

import net.vallara.ads.base.AcbInterstitialAdapter;

public class DfpRewardedVideoAdapter extends AcbInterstitialAdapter {

    public DfpRewardedVideoAdapter(Context context, AdPlacement placement) {
        super(context, placement);
    }

    public static boolean initSDK(Context context) {
        return AdRecorder.isEnabled();
    }

    @Override
    protected boolean isSdkReady() {
        return AdRecorder.isEnabled();
    }
}
