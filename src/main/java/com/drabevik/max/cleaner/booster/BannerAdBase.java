package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.view.View;

/**
 * A loaded banner (express) ad: the network's view that is put on screen as it is.
 */
public abstract class BannerAdBase extends BaseAd {
    private boolean released;

    public BannerAdBase(AdPlacement placement) {
        super(placement);
    }

    public abstract View getView(Context context);

    @Override
    public boolean matches(Object ad) {
        return ad == this;
    }

    protected void notifyClicked() {
        clicked = true;
        onAdClicked();
    }

    protected void release() {
        if (!released) {
            released = true;
            destroy();
        }
    }
}
