/*
 * Client-side proxy that forwards getInstallReferrer to a remote IBinder under the given interface
 * descriptor.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzn;
import com.google.android.gms.internal.measurement.zzp;

public final class InstallReferrerServiceProxy extends zzn implements InstallReferrerService {
    InstallReferrerServiceProxy(IBinder binder) {
        super(binder, "com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
    }

    @Override
    public final Bundle getInstallReferrer(Bundle bundle) throws RemoteException {
        Parcel parcel = obtainAndWriteInterfaceToken();
        zzp.zza(parcel, bundle);
        // Transaction code 1 must match the code the remote side dispatches on; the parcel
        // returned here is then read for the result Bundle.
        parcel = transactAndReadException(1, parcel);
        Bundle bundle2 = zzp.zza(parcel, Bundle.CREATOR);
        // The parcel is recycled only after the Bundle has been read out of it.
        parcel.recycle();
        return bundle2;
    }
}
