package com.drabevik.max.cleaner.booster;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.tormerio.device.clean.security.HSSecurityInfo;

/**
 * Callback of one engine scan: onProgress first reports the number of items to scan (not sent
 * when there is nothing to scan), then each scanned item comes with its 1-based index, and
 * onFinish or onError ends the scan.
 */
public interface ScanCallback extends IInterface {

    void onError(int code, String errMsg) throws RemoteException;

    void onFinish() throws RemoteException;

    void onProgress(int total) throws RemoteException;

    void onItem(int index, HSSecurityInfo item) throws RemoteException;

    void onItemText(int index, String item) throws RemoteException;

    abstract class ScanCallbackStub extends Binder implements ScanCallback {
        private static final String DESCRIPTOR = "com.tormerio.device.clean.security.IScanCallback";

        public ScanCallbackStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
