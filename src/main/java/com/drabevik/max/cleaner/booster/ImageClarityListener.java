package com.drabevik.max.cleaner.booster;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.bridazo.test.module.photomanager.model.ImageInfo;

/**
 * Callback of the clarity (blur) scan (binder interface, written out as AIDL would make it). PhotoManagerService runs in the app's process, so the
 * binder is always local and asInterface hands back the object itself.
 */
public interface ImageClarityListener extends IInterface {
    void onStart() throws RemoteException;

    void onImageCalculated(int current, int total, ImageInfo image) throws RemoteException;

    void onError(int errorCode, String errorMsg) throws RemoteException;

    void onFinish() throws RemoteException;

    abstract class Stub extends Binder implements ImageClarityListener {
        private static final String DESCRIPTOR = "com.drabevik.max.cleaner.booster.ImageClarityListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ImageClarityListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ImageClarityListener ? (ImageClarityListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
