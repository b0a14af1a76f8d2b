/*
 * A binder interface with one call, close, in the stub and proxy pattern. The side being closed
 * extends Stub and implements close; the other process turns the received IBinder into a
 * MainBackLauncherClose with asInterface and calls close, which the proxy sends as a transaction.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder through which a main-back-launcher alert, running in another process, asks the home
 * screen that opened it to close (the interface an AIDL file would generate).
 */
public interface MainBackLauncherClose extends IInterface {

    void close() throws RemoteException;

    abstract class Stub extends Binder implements MainBackLauncherClose {
        private static final String DESCRIPTOR = "com.drabevik.max.cleaner.booster.MainBackLauncherClose";
        static final int TRANSACTION_CLOSE = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            // Registering the descriptor lets asInterface in the same process find this object and
            // call it directly.
            attachInterface(this, DESCRIPTOR);
        }

        public static MainBackLauncherClose asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof MainBackLauncherClose) {
                return (MainBackLauncherClose) local;
            }
            // A binder from another process has no local interface, so calls go through the proxy.
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_CLOSE) {
                // Checks the token the proxy wrote, so a caller speaking another interface is
                // rejected.
                data.enforceInterface(DESCRIPTOR);
                close();
                // Writing no exception lets the proxy's readException return normally.
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements MainBackLauncherClose {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void close() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the call wait for the reply; the parcels are recycled in
                    // finally even if the transaction throws.
                    remote.transact(TRANSACTION_CLOSE, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
