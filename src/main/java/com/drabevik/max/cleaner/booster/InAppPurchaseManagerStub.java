package com.drabevik.max.cleaner.booster;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.ads.zzek;

public final class InAppPurchaseManagerStub extends zzek implements InAppPurchaseManager {
    /**
     * Returns the local implementation behind the binder if there is one, otherwise a proxy.
     *
     * @param binder The IBinder object.
     * @return The interface, or null for a null binder.
     */
    public static InAppPurchaseManager asInterface(IBinder binder) {
        if(binder == null) {
            return null;
        } else {
            // The two literals join into one descriptor string, which must match exactly for a
            // local implementation to be returned.
            IInterface iface = binder.queryLocalInterface("com.google.android.gms.ads.internal.purchase.client" +
                                                               ".IInAppPurchaseManager");
            return (iface instanceof InAppPurchaseManager)?(InAppPurchaseManager)iface:new InAppPurchaseManagerProxy
                    (binder);
        }
    }

    protected InAppPurchaseManagerStub() {
        super("com.google.android.gms.ads.internal.purchase.client.IInAppPurchaseManager");
    }
}
