package com.drabevik.max.cleaner.booster;

import android.os.RemoteException;

/**
 * An interstitial ad held by another process and driven through binder calls; it forwards to the
 * ad it wraps.
 */
public class AcbInterstitialAdProxy {
    private final AdPresenter ad;

    public AcbInterstitialAdProxy(AdPresenter ad) {
        this.ad = ad;
    }

    public void show() throws RemoteException {
        ad.show(null, "");
    }

    public void release() throws RemoteException {
        ad.release();
    }

    public String getAdType() throws RemoteException {
        return ad.getPlacement().getPlacementId();
    }

    public void setListener(AdPresenter.AdInteractionListener listener) throws RemoteException {
        ad.setInteractionListener(listener);
    }
}
