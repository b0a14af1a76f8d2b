/*
 * Receiving side of AdOverlay. A subclass supplies the callbacks, and dispatchTransaction turns
 * each incoming transaction code into the matching method call, using the same numbering as
 * AdOverlayProxy. asInterface gives callers an AdOverlay for any binder: the local object when one
 * is registered under the descriptor in this process, and a proxy otherwise.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzek;
import com.google.android.gms.internal.ads.zzel;

public abstract class AdOverlayStub extends zzek implements AdOverlay {

    public AdOverlayStub() {
        super("com.google.android.gms.ads.internal.overlay.client.IAdOverlay");
    }

    public static AdOverlay asInterface(IBinder binder) {
        // A null binder yields null rather than a proxy, so callers must check the result.
        if(binder == null) {
            return null;
        } else {
            IInterface iface = binder.queryLocalInterface("com.google.android.gms.ads.internal.overlay.client.IAdOverlay");
            // queryLocalInterface returns the object registered for this descriptor when the
            // binder lives in the same process, which lets calls skip parcelling. Any other
            // result, including null, is wrapped in AdOverlayProxy.
            return (iface instanceof AdOverlay)?(AdOverlay)iface:new AdOverlayProxy(binder);
        }
    }

    /**
     * Every handled case calls writeNoException before writing any result, matching the proxy,
     * which checks the exception header before reading a value. A code outside 1 to 13 returns
     * false, so the transaction is reported as unhandled.
     */
    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch(code) {
            case 1:
                this.onCreate(zzel.zza(data, Bundle.CREATOR));
                reply.writeNoException();
                return true;
            case 2:
                this.onStart();
                reply.writeNoException();
                return true;
            case 3:
                this.onResume();
                reply.writeNoException();
                return true;
            case 4:
                this.onPause();
                reply.writeNoException();
                return true;
            case 5:
                this.onDestroy();
                reply.writeNoException();
                return true;
            case 6:
                // The decoded bundle is passed to saveState, and the same object is then written
                // into the reply, which is how AdOverlayProxy.saveState sees what the
                // implementation put in it.
                Bundle state = zzel.zza(data, Bundle.CREATOR);
                this.saveState(state);
                reply.writeNoException();
                zzel.zzb(reply, state);
                return true;
            case 7:
                this.onStop();
                reply.writeNoException();
                return true;
            case 8:
                this.onUserLeaveHint();
                reply.writeNoException();
                return true;
            case 9:
                this.onWindowFocusChanged();
                reply.writeNoException();
                return true;
            case 10:
                this.onBackPressed();
                reply.writeNoException();
                return true;
            case 11:
                boolean closing = this.isClosing();
                reply.writeNoException();
                zzel.zza(reply, closing);
                return true;
            case 12:
                // Java evaluates arguments left to right, so the first readInt is requestCode and
                // the second is resultCode, matching the proxy's write order.
                this.onActivityResult(data.readInt(), data.readInt(), zzel.zza(data, Intent.CREATOR));
                reply.writeNoException();
                return true;
            case 13:
                // The strong binder is wrapped with ObjectWrapper.Stub.asInterface before it
                // reaches setView, so the implementation receives an ObjectWrapper, never a raw
                // IBinder.
                this.setView(ObjectWrapper.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            default:
                return false;
        }
    }
}
