/*
 * Binder contract of the security engine. It offers stop calls for update, scan and switch; a scan
 * by section type and app filter or over a given list of HSSecurityInfo; a switch by type; an
 * update check and an update; and linkDeathListener, which takes a binder. Results reach the
 * callback and listener objects passed in.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.tormerio.device.clean.security.HSSecurityInfo;
import com.tormerio.device.common.HSAppFilter;

import java.util.List;

/**
 * Binder interface of the security engine hosted by SecurityService. The engine lives in the
 * caller's process, so asInterface hands out the engine itself.
 */
public interface ISecurityEngine extends IInterface {

    void stopUpdate() throws RemoteException;

    void stopScan() throws RemoteException;

    void stopSwitch() throws RemoteException;

    void startScan(int sectionType, HSAppFilter filter, ScanCallback callback) throws RemoteException;

    void startScanList(List<HSSecurityInfo> items, ScanCallback callback) throws RemoteException;

    void startSwitch(int type, SecuritySwitchListener listener) throws RemoteException;

    void linkDeathListener(IBinder stub) throws RemoteException;

    void checkUpdate(ScanResultCallback callback) throws RemoteException;

    void startUpdate(boolean forceUpdate, SecurityUpdateListener listener) throws RemoteException;

    abstract class ISecurityEngineStub extends Binder implements ISecurityEngine {
        private static final String DESCRIPTOR = "com.tormerio.device.clean.security.ISecurityEngine";

        /**
         * Registering under DESCRIPTOR lets asInterface find the engine through its own binder.
         */
        public ISecurityEngineStub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static ISecurityEngine asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // Returns null when obj is null or holds no local interface under DESCRIPTOR.
            return (ISecurityEngine) obj.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
