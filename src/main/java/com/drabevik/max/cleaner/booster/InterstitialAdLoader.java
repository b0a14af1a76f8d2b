/*
 * Defines a Binder interface with two calls, setAdListener and loadAd, using the platform
 * stub/proxy pattern. A service subclasses InterstitialAdLoaderStub, whose onTransact unpacks
 * incoming parcels and calls the methods. A client passes its binder to asInterface, which returns
 * the stub itself in the same process or else a proxy that packs each call into a parcel and sends
 * it with transact. Both sides must agree on the descriptor string and on the codes: 1 for
 * setAdListener and 2 for loadAd.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface InterstitialAdLoader extends IInterface {

    void loadAd() throws RemoteException;

    void setAdListener(IAcbInterstitialAdLoadListener listener) throws RemoteException;

    abstract class InterstitialAdLoaderStub extends Binder implements InterstitialAdLoader {
        public InterstitialAdLoaderStub() {
            // Registering this object under the descriptor lets queryLocalInterface find it, so
            // same-process callers of asInterface get this object directly and skip parceling.
            attachInterface(this, "com.bridazo.test.interstitialproxy.IAcbInterstitialAdLoader");
        }

        /**
         * A null binder gives null, a local match of the right type is cast and returned, and
         * anything else is wrapped in a new proxy.
         */
        public static InterstitialAdLoader asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iInterfaceQueryLocalInterface = obj.queryLocalInterface("com.bridazo.test.interstitialproxy.IAcbInterstitialAdLoader");
            if (iInterfaceQueryLocalInterface == null || !(iInterfaceQueryLocalInterface instanceof InterstitialAdLoader)) {
                return new InterstitialAdLoaderProxy(obj);
            }
            return (InterstitialAdLoader) iInterfaceQueryLocalInterface;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns true for handled codes; any other code goes to Binder's default handling, and
         * its result is returned. enforceInterface checks the token the proxy wrote before any
         * argument is read, and writeNoException is what lets the proxy's readException return
         * normally.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean z = true;
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.bridazo.test.interstitialproxy.IAcbInterstitialAdLoader");
                    break;
                case 1:
                    data.enforceInterface("com.bridazo.test.interstitialproxy.IAcbInterstitialAdLoader");
                    setAdListener(IAcbInterstitialAdLoadListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    break;
                case 2:
                    data.enforceInterface("com.bridazo.test.interstitialproxy.IAcbInterstitialAdLoader");
                    loadAd();
                    reply.writeNoException();
                    break;
                default:
                    z = super.onTransact(code, data, reply, flags);
                    break;
            }
            return z;
        }

        static class InterstitialAdLoaderProxy implements InterstitialAdLoader {
            private IBinder remote;

            InterstitialAdLoaderProxy(IBinder remote) { this.remote = remote; }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void loadAd() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.bridazo.test.interstitialproxy.IAcbInterstitialAdLoader");
                    // Flag 0 makes the call a two-way transaction that waits for the reply.
                    this.remote.transact(2, _data, _reply, 0);
                    // Rethrows an exception that the remote side recorded in the reply.
                    _reply.readException();
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void setAdListener(IAcbInterstitialAdLoadListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.bridazo.test.interstitialproxy.IAcbInterstitialAdLoader");
                    // A null listener is sent as a null binder.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    this.remote.transact(1, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
