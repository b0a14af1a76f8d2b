/*
 * Binder interface with no methods beyond asBinder. Its Stub registers itself under DESCRIPTOR, so
 * a binder from the same process resolves back to the stub.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder interface through which the interstitial loader of another process reports back.
 */
public interface IAcbInterstitialAdLoadListener extends IInterface {
    String DESCRIPTOR = "com.bridazo.test.interstitialproxy.IAcbInterstitialAdLoadListener";

    abstract class Stub extends Binder implements IAcbInterstitialAdLoadListener {
        public Stub() {
            // Registers this object as the local interface for DESCRIPTOR; the queryLocalInterface
            // call in asInterface depends on it.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAcbInterstitialAdLoadListener asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAcbInterstitialAdLoadListener) {
                return (IAcbInterstitialAdLoadListener) local;
            }
            // A binder with no local interface, as from another process, is wrapped in an object
            // that only hands that binder back.
            return new IAcbInterstitialAdLoadListener() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
