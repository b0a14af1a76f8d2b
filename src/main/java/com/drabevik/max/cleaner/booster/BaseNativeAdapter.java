/*
 * A template for native-ad adapters. Load applies configureCache, fails with error 11 when the SDK
 * is not ready, and otherwise calls onLoad; subclasses override onLoad, whose default reports
 * error 14.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;

/**
 * Base of the native adapters: runs the cache defaults and SDK check before onLoad.
 */
public abstract class BaseNativeAdapter extends AdAdapter {
    protected final AdPlacement config;

    public BaseNativeAdapter(Context context, AdPlacement placement) {
        super(context, placement);
        this.config = placement;
    }

    public void configureCache() {
    }

    @Override
    public void load() {
        // The cache defaults are applied even when the SDK check that follows fails.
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
