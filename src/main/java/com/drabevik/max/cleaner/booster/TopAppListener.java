/*
 * Defines a Binder interface that carries top-app package changes across processes, with a single
 * call that passes a package name. TopAppListenerStub is the receiving side. asInterface returns
 * the local object when the binder lives in the same process, and a TopAppListenerProxy otherwise.
 * The proxy writes the interface token and the string and transacts code 1, and the stub's
 * onTransact checks the token, reads the string and calls onTopAppChanged. Both sides must keep
 * the same DESCRIPTOR, code and write order.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface TopAppListener extends IInterface {

    void onTopAppChanged(String packageName) throws RemoteException;

    abstract class TopAppListenerStub extends Binder implements TopAppListener {
        private static final String DESCRIPTOR = "com.tormerio.device.monitor.topapp.ITopAppListener";
        static final int TRANSACTION_onTopAppChanged = 1;

        public TopAppListenerStub() {
            // Registers this object under DESCRIPTOR so queryLocalInterface finds it in-process
            // and calls skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        public static TopAppListener asInterface(IBinder obj) {
            if (obj == null) return null;

            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof TopAppListener) {
                return (TopAppListener) iin;
            } else {
                return new TopAppListenerProxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // INTERFACE_TRANSACTION asks which interface this binder implements, and it is
                    // answered with the descriptor.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onTopAppChanged:
                    data.enforceInterface(DESCRIPTOR);

                    String pkgName = data.readString();
                    onTopAppChanged(pkgName);
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        static class TopAppListenerProxy implements TopAppListener {
            private IBinder remote;

            TopAppListenerProxy(IBinder obj) {
                remote = obj;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onTopAppChanged(String pkgName) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(pkgName);
                    // Flags 0 makes a two-way call that waits for the reply; readException
                    // rethrows any exception the stub reported.
                    remote.transact(TRANSACTION_onTopAppChanged, data, reply, 0);
                    reply.readException();
                } finally {
                    // The parcels are recycled in finally, so they go back to the pool even when
                    // transact throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
