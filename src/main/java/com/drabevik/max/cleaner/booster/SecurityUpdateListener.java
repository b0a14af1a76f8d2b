/*
 * Binder interface for update progress across processes, shaped like the switch listener but
 * ending with onUpdate, which carries a long instead of a parcelable result. The abstract stub
 * decodes incoming transactions by code and calls its own methods; the nested proxy writes the
 * token and arguments into a Parcel and transacts synchronously, and asInterface returns the local
 * object in the same process or a proxy otherwise.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface SecurityUpdateListener extends IInterface {

    void onStart() throws RemoteException;

    void onProgress(int progress) throws RemoteException;

    void onError(int error, String message) throws RemoteException;

    void onUpdate(long lastChannelUpdateTime) throws RemoteException;

    abstract class SecurityUpdateListenerStub extends Binder implements SecurityUpdateListener {
        /**
         * Must match the peer's descriptor: the proxy writes it as the token and each stub case
         * enforces it.
         */
        private static final String DESCRIPTOR = "com.tormerio.device.clean.security.ISecurityUpdateListener";

        static final int TRANSACTION_onStart = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onProgress = (IBinder.FIRST_CALL_TRANSACTION + 1);
        /**
         * onUpdate is code +2 and onError +3; these numbers, not method order, must match the
         * other process.
         */
        static final int TRANSACTION_onUpdate = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 3);

        /**
         * Construct the stub at attach it to the interface.
         */
        public SecurityUpdateListenerStub() {
            // Lets queryLocalInterface return this object to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ISecurityUpdateListener interface,
         * generating a proxy if needed.
         */
        public static SecurityUpdateListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
            // A same-process match is used directly, skipping parceling.
            if (iface != null && iface instanceof SecurityUpdateListener) {
                return (SecurityUpdateListener) iface;
            }
            return new SecurityUpdateListenerProxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the interface query with the descriptor.
                    reply.writeString(DESCRIPTOR);
                    return true;
                // The cases share one scope without braces, so the locals declared in them need
                // distinct names.
                case TRANSACTION_onStart:
                    data.enforceInterface(DESCRIPTOR);
                    this.onStart();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onProgress:
                    data.enforceInterface(DESCRIPTOR);
                    int progress = data.readInt();
                    this.onProgress(progress);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onUpdate:
                    data.enforceInterface(DESCRIPTOR);
                    // Read as a long to match the proxy's writeLong.
                    long lastChannelUpdate = data.readLong();
                    this.onUpdate(lastChannelUpdate);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onError:
                    data.enforceInterface(DESCRIPTOR);
                    // Code then message, in the order the proxy writes them.
                    this.onError(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
            }
            // Other codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        static class SecurityUpdateListenerProxy implements SecurityUpdateListener {
            /**
             * Remote binder each call is sent to.
             */
            private IBinder mRemote;

            SecurityUpdateListenerProxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onStart() throws RemoteException {
                // Parcels come from the pool and are recycled in finally whether or not the call
                // throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 blocks until the stub returns; readException rethrows any exception
                    // written into the reply.
                    mRemote.transact(TRANSACTION_onStart, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onProgress(int progress) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The progress int follows the token, the layout the onProgress case reads.
                    _data.writeInt(progress);
                    mRemote.transact(TRANSACTION_onProgress, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onError(int type, String errorMessage) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeString(errorMessage);
                    mRemote.transact(TRANSACTION_onError, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onUpdate(long lastChannelUpdateTime) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A single long is the only argument, read back with readLong in the stub's
                    // onUpdate case.
                    _data.writeLong(lastChannelUpdateTime);
                    mRemote.transact(TRANSACTION_onUpdate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
