package com.drabevik.max.cleaner.booster;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The photo scans of PhotoManagerService (binder interface, written out as AIDL would make it). PhotoManagerService runs in the app's process, so the
 * binder is always local and asInterface hands back the object itself.
 */
public interface PhotoManagerService2 extends IInterface {
    void addScanListener(int mode, ImageScanListener listener) throws RemoteException;

    void addPHashListener(ImagePHashListener listener) throws RemoteException;

    void addClarityListener(ImageClarityListener listener) throws RemoteException;

    /** Cancels the image scan. */
    void start() throws RemoteException;

    /** Cancels the perceptual hash scan. */
    void pause() throws RemoteException;

    /** Cancels the clarity scan. */
    void resume() throws RemoteException;

    abstract class Stub extends Binder implements PhotoManagerService2 {
        private static final String DESCRIPTOR = "com.drabevik.max.cleaner.booster.PhotoManagerService2";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static PhotoManagerService2 asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof PhotoManagerService2 ? (PhotoManagerService2) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
