/*
 * Binder callback through which the engine reports an update check: an engine info object on
 * success, or an error code and message.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.tormerio.device.clean.security.HSSecurityEngineInfo;

/**
 * Callback of an engine update check: the engine state, or an error.
 */
public interface ScanResultCallback extends IInterface {

    void onError(int errorCode, String errorMessage) throws RemoteException;

    void onResult(HSSecurityEngineInfo securityEngineInfo) throws RemoteException;

    abstract class ScanResultCallbackStub extends Binder implements ScanResultCallback {
        /**
         * attachInterface registers this descriptor so a local query for it returns this object
         * without going through a transaction.
         */
        private static final String DESCRIPTOR = "com.tormerio.device.clean.security.IScanResultCallback";

        public ScanResultCallbackStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
