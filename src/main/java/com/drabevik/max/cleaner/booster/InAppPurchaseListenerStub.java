package com.drabevik.max.cleaner.booster;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.ads.zzek;

public final class InAppPurchaseListenerStub extends zzek implements InAppPurchaseListener {
    /**
     * Returns the local implementation behind the binder if there is one, otherwise a proxy.
     *
     * @param binder The IBinder object.
     * @return The interface, or null for a null binder.
     */
    public static InAppPurchaseListener asInterface(IBinder binder) {
        if(binder == null) {
            return null;
        } else {
            // The two literals join into one descriptor string, which must match exactly for a
            // local implementation to be returned.
            IInterface iface = binder.queryLocalInterface("com.google.android.gms.ads.internal.purchase.client" +
                                                               ".IInAppPurchaseListener");
            return (iface instanceof InAppPurchaseListener)?(InAppPurchaseListener)iface:new InAppPurchaseListenerProxy
                    (binder);
        }
    }

    protected InAppPurchaseListenerStub() {
        super("com.google.android.gms.ads.internal.purchase.client.IInAppPurchaseListener");
    }
}
