// Stand-in for the maker's ad framework (not available): base of the interstitial adapters. It runs
// the adapter's cache defaults and SDK check before its onLoad, and hands results to AdAdapter.
package net.vallara.ads.base;

import android.content.Context;

import com.drabevik.max.cleaner.booster.AdAdapter;
import com.drabevik.max.cleaner.booster.AdErrorFactory;
import com.drabevik.max.cleaner.booster.AdPlacement;

public abstract class AcbInterstitialAdapter extends AdAdapter {
    protected final AdPlacement config;

    public AcbInterstitialAdapter(Context context, AdPlacement placement) {
        super(context, placement);
        this.config = placement;
    }

    public void configureCache() {
    }

    /** The vendor SDK's state as the adapter reports it; AdAdapter asks it through isSdkReady. */
    protected boolean isSdkInitialized() {
        return true;
    }

    @Override
    protected boolean isSdkReady() {
        return isSdkInitialized();
    }

    @Override
    public void load() {
        configureCache();
        if (!isSdkReady()) {
            notifyLoadFailed(AdErrorFactory.create(11, "SDK not initialized"));
            return;
        }
        onLoad();
    }

    public void onLoad() {
        notifyLoadFailed(AdErrorFactory.create(14));
    }

    public void release() {
        cancel();
    }
}
