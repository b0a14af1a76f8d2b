/*
 * Client-side proxy that sends createAdOverlayView over the binder under the IAdOverlayCreator
 * descriptor and hands back the binder found in the reply.
 */
package com.drabevik.max.cleaner.booster;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzej;
import com.google.android.gms.internal.ads.zzel;

public final class AdOverlayCreatorProxy extends zzej implements AdOverlayCreator {
    AdOverlayCreatorProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.internal.overlay.client.IAdOverlayCreator");
    }

    @Override
    public final IBinder createAdOverlayView(ObjectWrapper view) throws RemoteException {
        Parcel data = this.obtainAndWriteInterfaceToken();
        zzel.zza(data, view);
        // Code 1 is what identifies this call to the receiving side. The strong binder is read
        // before the reply is recycled, because a recycled Parcel goes back to the pool and must
        // not be read again.
        Parcel reply = this.transactAndReadException(1, data);
        IBinder binder = reply.readStrongBinder();
        reply.recycle();
        return binder;
    }
}
