/*
 * Binder interface with a single remote call that sends a Bundle and returns a Bundle.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface InstallReferrerService extends IInterface {
    Bundle getInstallReferrer(Bundle bundle) throws RemoteException;
}
