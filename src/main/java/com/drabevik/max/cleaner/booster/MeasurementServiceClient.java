/*
 * Binds to the measurement service through RemoteServiceClient. It supplies the start action and
 * descriptor strings and turns the connected IBinder into a MeasurementServiceInterface.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

@SuppressWarnings("all")
public final class MeasurementServiceClient extends RemoteServiceClient {
    public MeasurementServiceClient(Context context, Looper looper,
            RemoteServiceClient.ConnectionCallbacks connectionCallbacks,
            RemoteServiceClient.ConnectionFailedListener failedListener) {
        super(context, looper, 93, connectionCallbacks, failedListener, null);
    }

    @Override
    protected final String getStartServiceAction() {
        return "com.google.android.gms.measurement.START";
    }

    @Override
    protected final String getServiceDescriptor() {
        return "com.google.android.gms.measurement.internal.IMeasurementService";
    }

    /**
     * A null binder gives null, and a same-process object registered under this exact descriptor
     * is returned as is. Otherwise calls go through a new MeasurementServiceProxy.
     */
    @Override
    public final IInterface createServiceInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        // Keep this string identical to the one getServiceDescriptor returns, because
        // queryLocalInterface matches it exactly.
        IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.measurement.internal.IMeasurementService");
        if ((iInterface instanceof MeasurementServiceInterface)) {
            return (MeasurementServiceInterface) iInterface;
        }
        return new MeasurementServiceProxy(iBinder);
    }
}
