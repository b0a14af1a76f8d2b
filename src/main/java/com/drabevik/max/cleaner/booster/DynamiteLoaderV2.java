/*
 * Binder interface with two calls that take ObjectWrapper arguments and a module name and return
 * an ObjectWrapper, together with the Stub and Proxy that carry them as transactions 1
 * (loadModuleFromBytes) and 2 (loadModule). A caller turns an IBinder into a DynamiteLoaderV2 with
 * Stub.asInterface. Remote calls go through Proxy, which writes arguments in the order
 * Stub.dispatchTransaction reads them, and the returned wrapper follows the exception header in
 * the reply.
 */
package com.drabevik.max.cleaner.booster;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.stable.zza;
import com.google.android.gms.internal.stable.zzb;
import com.google.android.gms.internal.stable.zzc;

public interface DynamiteLoaderV2 extends IInterface {
    ObjectWrapper loadModule(ObjectWrapper context, String moduleName,
                                 int minVersion, ObjectWrapper cursor) throws RemoteException;
    ObjectWrapper loadModuleFromBytes(ObjectWrapper context, String moduleName,
                              byte[] data) throws RemoteException;
    public static abstract class Stub extends zzb implements DynamiteLoaderV2 {
        /**
         * A null binder gives null. A binder that already holds a DynamiteLoaderV2 for this
         * descriptor in the local process is returned as is; any other binder is wrapped in Proxy.
         */
        public static DynamiteLoaderV2 asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iface = obj.queryLocalInterface("com.google.android.gms.dynamite.IDynamiteLoaderV2");
            return iface instanceof DynamiteLoaderV2 ? (DynamiteLoaderV2) iface : new Proxy(obj);
        }

        protected Stub() {
            super("com.google.android.gms.dynamite.IDynamiteLoaderV2");
        }

        /**
         * Reads arguments in the same order Proxy writes them, and returns false only for codes
         * other than 1 and 2. Both handled cases call writeNoException before writing the returned
         * wrapper, which Proxy then reads back as a strong binder.
         */
        @Override
        protected boolean dispatchTransaction(int code, Parcel in, Parcel out, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    // Arguments are evaluated left to right: the context binder, then the name
                    // string, then the byte array.
                    ObjectWrapper moduleFromBytes = loadModuleFromBytes(
                            ObjectWrapper.Stub.asInterface(in.readStrongBinder()),
                            in.readString(), in.createByteArray());
                    out.writeNoException();
                    zzc.zza(out, moduleFromBytes);
                    break;
                case 2:
                    // Two strong binders are read, the first for context and the last for cursor,
                    // with the name and the int between them; loadModule in Proxy writes them in
                    // this same sequence.
                    ObjectWrapper module = loadModule(
                            ObjectWrapper.Stub.asInterface(in.readStrongBinder()),
                            in.readString(), in.readInt(), ObjectWrapper.Stub.asInterface(in.readStrongBinder()));
                    out.writeNoException();
                    zzc.zza(out, module);
                    break;
                default:
                    return false;
            }
            return true;
        }

        /**
         * Client side returned by asInterface when the binder is not local. Each call builds one
         * data parcel and reads one reply, recycling the reply once the wrapper has been taken
         * from it.
         */
        public static class Proxy extends zza implements DynamiteLoaderV2 {
            Proxy(IBinder obj) {
                super(obj, "com.google.android.gms.dynamite.IDynamiteLoaderV2");
            }

            @Override public ObjectWrapper loadModule(ObjectWrapper context, String moduleName,
                                           int minVersion, ObjectWrapper cursor) throws RemoteException {
                Parcel p = obtainAndWriteInterfaceToken();
                zzc.zza(p, context);
                p.writeString(moduleName);
                p.writeInt(minVersion);
                zzc.zza(p, cursor);
                // Code 2 selects loadModule in Stub.dispatchTransaction; sending 1 here would
                // route the call to loadModuleFromBytes, which would read a byte array where the
                // int and cursor were written.
                Parcel result = transactAndReadException(2, p);
                ObjectWrapper response = ObjectWrapper.Stub.asInterface(result.readStrongBinder());
                result.recycle();
                return response;
            }

            @Override public ObjectWrapper loadModuleFromBytes(ObjectWrapper context, String moduleName,
                                        byte[] data) throws RemoteException {
                Parcel p = obtainAndWriteInterfaceToken();
                zzc.zza(p, context);
                p.writeString(moduleName);
                p.writeByteArray(data);
                // Code 1 matches case 1 in dispatchTransaction, which reads a context binder, a
                // string and a byte array, in that order.
                Parcel result = transactAndReadException(1, p);
                ObjectWrapper response = ObjectWrapper.Stub.asInterface(result.readStrongBinder());
                result.recycle();
                return response;
            }
        }
    }
}
