/*
 * Binder interface that carries switch progress across processes through onStart, onProgress,
 * onError and onResult. The abstract stub is the receiving side, decoding each incoming
 * transaction by code and calling the matching method on itself; the nested proxy is the sending
 * side, writing the interface token and arguments into a Parcel and making a blocking transact
 * call. asInterface picks between the two, so a caller in the same process gets the object itself
 * and a remote caller gets a proxy.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.tormerio.device.clean.security.HSSecurityEngineInfo;

public interface SecuritySwitchListener extends IInterface {

    void onStart() throws RemoteException;

    void onProgress(int progress) throws RemoteException;

    void onError(int error, String message) throws RemoteException;

    void onResult(HSSecurityEngineInfo root) throws RemoteException;

    abstract class SecuritySwitchListenerStub extends Binder implements SecuritySwitchListener {
        /**
         * Written as the interface token by the proxy and checked by enforceInterface in the stub,
         * so both processes must use the same string.
         */
        private static final String DESCRIPTOR = "com.tormerio.device.clean.security.ISecuritySwitchListener";

        /**
         * The codes are the wire protocol: onResult is +2 and onError +3 regardless of declaration
         * order, and the peer must use the same numbers.
         */
        static final int TRANSACTION_onStart = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onProgress = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onResult = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_onError = (IBinder.FIRST_CALL_TRANSACTION + 3);

        /**
         * Construct the stub at attach it to the interface.
         */
        public SecuritySwitchListenerStub() {
            // Registers this object under the descriptor so queryLocalInterface finds it in the
            // same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an ISecuritySwitchListener interface,
         * generating a proxy if needed.
         */
        public static SecuritySwitchListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A local match means no parceling; calls go straight to the object.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof SecuritySwitchListener) {
                return (SecuritySwitchListener) iin;
            }
            return new SecuritySwitchListenerProxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    // Answers the standard interface query with the descriptor.
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onStart: {
                    data.enforceInterface(DESCRIPTOR);
                    this.onStart();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onProgress: {
                    data.enforceInterface(DESCRIPTOR);
                    int progress = data.readInt();
                    this.onProgress(progress);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onResult: {
                    data.enforceInterface(DESCRIPTOR);
                    HSSecurityEngineInfo engineInfo;
                    // A leading int marks null: 0 means no result, otherwise the
                    // HSSecurityEngineInfo follows, as written by the proxy's onResult.
                    if (0 != data.readInt()) {
                        engineInfo = HSSecurityEngineInfo.CREATOR.createFromParcel(data);
                    } else {
                        engineInfo = null;
                    }
                    this.onResult(engineInfo);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onError: {
                    data.enforceInterface(DESCRIPTOR);
                    // The int is read before the string, matching the order the proxy writes them.
                    this.onError(data.readInt(), data.readString());
                    reply.writeNoException();
                    return true;
                }
            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        static class SecuritySwitchListenerProxy implements SecuritySwitchListener {
            /**
             * The remote binder every call transacts on.
             */
            private IBinder mRemote;

            SecuritySwitchListenerProxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onStart() throws RemoteException {
                // Both parcels come from the shared pool and are recycled in finally, even when
                // transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 makes the call blocking; readException then rethrows any exception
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
            public void onResult(HSSecurityEngineInfo info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes the null marker the stub's onResult case reads: 1 followed by the
                    // parcelable, or 0 alone.
                    if (info != null) {
                        _data.writeInt(1);
                        info.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(TRANSACTION_onResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
