package com.drabevik.max.cleaner.booster;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.bridazo.test.module.photomanager.model.ImageInfo;

/**
 * Callback of the MediaStore image scan (binder interface, written out as AIDL would make it). PhotoManagerService runs in the app's process, so the
 * binder is always local and asInterface hands back the object itself.
 */
public interface ImageScanListener extends IInterface {
    void onStart() throws RemoteException;

    void onImageFound(ImageInfo image) throws RemoteException;

    void onError(int errorCode, String errorMsg) throws RemoteException;

    void onFinish() throws RemoteException;

    abstract class Stub extends Binder implements ImageScanListener {
        private static final String DESCRIPTOR = "com.drabevik.max.cleaner.booster.ImageScanListener";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ImageScanListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof ImageScanListener ? (ImageScanListener) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
