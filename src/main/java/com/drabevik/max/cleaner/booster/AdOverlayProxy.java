/*
 * Client-side proxy for AdOverlay. Each method writes the interface token and any arguments, then
 * sends one transaction whose code must match the case in AdOverlayStub.dispatchTransaction for
 * the same method: onCreate 1, onStart 2, onResume 3, onPause 4, onDestroy 5, saveState 6, onStop
 * 7, onUserLeaveHint 8, onWindowFocusChanged 9, onBackPressed 10, isClosing 11, onActivityResult
 * 12, setView 13. Only isClosing and saveState read a reply parcel, and they recycle it
 * themselves.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzej;
import com.google.android.gms.internal.ads.zzel;

public final class AdOverlayProxy extends zzej implements AdOverlay {
    AdOverlayProxy(IBinder binder) {
        // The descriptor must be the same literal AdOverlayStub passes to its superclass and looks
        // up in asInterface, so that both sides name the same interface.
        super(binder, "com.google.android.gms.ads.internal.overlay.client.IAdOverlay");
    }

    @Override
    public final void onPause() throws RemoteException {
        Parcel data = this.obtainAndWriteInterfaceToken();
        this.transactAndReadExceptionReturnVoid(4, data);
    }

    @Override
    public final void onDestroy() throws RemoteException {
        Parcel data = this.obtainAndWriteInterfaceToken();
        this.transactAndReadExceptionReturnVoid(5, data);
    }

    @Override
    public final boolean isClosing() throws RemoteException {
        Parcel data = this.obtainAndWriteInterfaceToken();
        Parcel reply = this.transactAndReadException(11, data);
        // The boolean is read after transactAndReadException has checked the exception header and
        // before the reply is recycled; the stub's case 11 writes it after writeNoException.
        boolean closing = zzel.zza(reply);
        reply.recycle();
        return closing;
    }

    @Override
    public final void onStop() throws RemoteException {
        Parcel data = this.obtainAndWriteInterfaceToken();
        this.transactAndReadExceptionReturnVoid(7, data);
    }

    @Override
    public final void onResume() throws RemoteException {
        Parcel data = this.obtainAndWriteInterfaceToken();
        this.transactAndReadExceptionReturnVoid(3, data);
    }

    @Override
    public final void onUserLeaveHint() throws RemoteException {
        Parcel data = this.obtainAndWriteInterfaceToken();
        this.transactAndReadExceptionReturnVoid(8, data);
    }

    @Override
    public final void saveState(Bundle bundle) throws RemoteException{
        Parcel data = this.obtainAndWriteInterfaceToken();
        zzel.zza(data, bundle);
        Parcel reply = this.transactAndReadException(6, data);
        // A nonzero int in the reply means bundle contents follow, and they are read into the
        // caller's bundle, so the result comes back through the argument. A zero leaves the bundle
        // as the caller passed it.
        if(reply.readInt() != 0) {
            bundle.readFromParcel(reply);
        }

        reply.recycle();
    }

    @Override
    public final void onCreate(Bundle bundle) throws RemoteException {
        Parcel data = this.obtainAndWriteInterfaceToken();
        zzel.zza(data, bundle);
        this.transactAndReadExceptionReturnVoid(1, data);
    }

    @Override
    public final void onWindowFocusChanged() throws RemoteException {
        Parcel data = this.obtainAndWriteInterfaceToken();
        this.transactAndReadExceptionReturnVoid(9, data);
    }

    @Override
    public final void onBackPressed() throws RemoteException {
        Parcel data = this.obtainAndWriteInterfaceToken();
        this.transactAndReadExceptionReturnVoid(10, data);
    }

    @Override
    public final void onStart() throws RemoteException {
        Parcel data = this.obtainAndWriteInterfaceToken();
        this.transactAndReadExceptionReturnVoid(2, data);
    }

    @Override
    public final void setView(ObjectWrapper view) throws RemoteException {
        Parcel data = this.obtainAndWriteInterfaceToken();
        zzel.zza(data, view);
        this.transactAndReadExceptionReturnVoid(13, data);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) throws RemoteException {
        Parcel data = this.obtainAndWriteInterfaceToken();
        // The order is requestCode, then resultCode, then the intent. The stub's case 12 reads two
        // ints and then the intent in this same order, so swapping these two writes would swap the
        // two codes on the receiving side.
        data.writeInt(requestCode);
        data.writeInt(resultCode);
        zzel.zza(data, intent);
        this.transactAndReadExceptionReturnVoid(12, data);
    }
}
