// Stand-in for the maker's ad framework (not available): base of the express (banner) adapters. It runs
// the adapter's cache defaults and SDK check before its onLoad, and hands results to AdAdapter.
package net.vallara.ads.base;

import android.content.Context;

import com.drabevik.max.cleaner.booster.AdAdapter;
import com.drabevik.max.cleaner.booster.AdError;
import com.drabevik.max.cleaner.booster.AdError2;
import com.drabevik.max.cleaner.booster.AdErrorFactory;
import com.drabevik.max.cleaner.booster.AdPlacement;
import com.drabevik.max.cleaner.booster.BaseAd;

import java.util.List;

public abstract class AcbExpressAdapter extends AdAdapter {
    protected final AdPlacement config;

    public AcbExpressAdapter(Context context, AdPlacement placement) {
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

    protected void notifyLoadFailed(AdError error) {
        notifyLoadFailed(error instanceof AdError2 ? (AdError2) error : new AdError2(error.getCode(), error.getMessage()));
    }

    protected void notifyAdsLoaded(List<BaseAd> ads) {
        notifyLoadFinished(ads);
    }

    public void release() {
        cancel();
    }
}
