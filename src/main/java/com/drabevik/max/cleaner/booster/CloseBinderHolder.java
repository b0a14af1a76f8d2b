/*
 * A one-method Binder interface, close(), in the usual AIDL shape: MainBackLauncherCloseStub is
 * the receiving side and Proxy the calling side. asInterface turns an IBinder into a
 * CloseBinderHolder, returning the local object when the binder lives in this process and a Proxy
 * otherwise. Proxy.close writes the interface token and transaction code 1 into a Parcel, and the
 * stub's onTransact checks that token before calling close(). Both sides must use the same
 * DESCRIPTOR string, or enforceInterface rejects the call.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CloseBinderHolder extends IInterface {
    void close() throws RemoteException;

    abstract class MainBackLauncherCloseStub extends Binder implements CloseBinderHolder {
        private static final String DESCRIPTOR = "com.bridazo.test.main.IMainBackLauncherCloseAidlInterface";
        static final int TRANSACTION_close = 0x00000001;

        /**
         * attachInterface registers this object under DESCRIPTOR, which is what lets
         * queryLocalInterface in asInterface find it within the same process.
         */
        public MainBackLauncherCloseStub() {
            this.attachInterface(this, MainBackLauncherCloseStub.DESCRIPTOR);
        }

        /**
         * A null binder yields null rather than a Proxy.
         */
        public static CloseBinderHolder asInterface(final IBinder obj) {
            CloseBinderHolder closeBinderHolder;
            if (obj == null) {
                closeBinderHolder = null;
            } else {
                final IInterface queryLocalInterface = obj.queryLocalInterface(MainBackLauncherCloseStub.DESCRIPTOR);
                if (queryLocalInterface != null && queryLocalInterface instanceof CloseBinderHolder) {
                    closeBinderHolder = (CloseBinderHolder) queryLocalInterface;
                } else {
                    closeBinderHolder = new Proxy(obj);
                }
            }
            return closeBinderHolder;
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Putting the default case first does not change dispatch. INTERFACE_TRANSACTION replies
         * with DESCRIPTOR, and code 1 runs close() and then writes the no-exception header that
         * Proxy.readException expects. Any other code goes to Binder, whose result is returned.
         */
        public boolean onTransact(final int n, final Parcel parcel, final Parcel parcel2, final int n2) throws RemoteException {
            boolean b = true;
            //noinspection DefaultNotLastCaseInSwitch
            switch (n) {
                default:
                    b = super.onTransact(n, parcel, parcel2, n2);
                    break;
                case INTERFACE_TRANSACTION:
                    parcel2.writeString(DESCRIPTOR);
                    break;
                case TRANSACTION_close:
                    parcel.enforceInterface(DESCRIPTOR);
                    this.close();
                    parcel2.writeNoException();
                    break;
            }
            return b;
        }

        static class Proxy implements CloseBinderHolder {
            private IBinder remote;

            Proxy(final IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            public void close() throws RemoteException {
                final Parcel obtain = Parcel.obtain();
                final Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a blocking call that waits for the reply, and
                    // readException rethrows any exception the remote side wrote; the finally
                    // returns both parcels to the pool even when transact throws.
                    this.remote.transact(TRANSACTION_close, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
