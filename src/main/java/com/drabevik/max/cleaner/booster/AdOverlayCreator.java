/*
 * Binder interface with one call that takes an ObjectWrapper view and returns an IBinder, sent by
 * AdOverlayCreatorProxy as transaction 1.
 */
package com.drabevik.max.cleaner.booster;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface AdOverlayCreator extends IInterface {
     IBinder createAdOverlayView(ObjectWrapper nativeContentAdView) throws RemoteException;
}
