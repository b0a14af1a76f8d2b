/*
 * Abstract server-side base for InstallReferrerService, together with asInterface, which turns an
 * IBinder into a callable InstallReferrerService.
 */
package com.drabevik.max.cleaner.booster;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.measurement.zzo;

public abstract class InstallReferrerServiceStub extends zzo implements InstallReferrerService {
    protected InstallReferrerServiceStub() {
        super("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
    }

    /**
     * Returns null for a null binder and the local object when the binder holds one under the same
     * descriptor in this process; otherwise it returns a new InstallReferrerServiceProxy.
     */
    public static InstallReferrerService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface iInterface = binder.queryLocalInterface("com.google.android.finsky.externalreferrer.IGetInstallReferrerService");
        if ((iInterface instanceof InstallReferrerService)) {
            return (InstallReferrerService) iInterface;
        }
        return new InstallReferrerServiceProxy(binder);
    }
}
