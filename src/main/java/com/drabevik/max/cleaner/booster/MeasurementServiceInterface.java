/*
 * Binder contract for the measurement service. MeasurementServiceStub decodes each incoming
 * transaction into one of these calls, and every method may throw RemoteException.
 */
package com.drabevik.max.cleaner.booster;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzdz;
import com.google.android.gms.internal.measurement.zzed;
import com.google.android.gms.internal.measurement.zzeu;
import com.google.android.gms.internal.measurement.zzjx;

import java.util.List;

public interface MeasurementServiceInterface extends IInterface {

    /**
     * Served by transaction 16, which writes its result to the reply as a typed list.
     */
    List<zzed> getConditionalUserProperties(String str, String str2, zzdz zzdz) throws RemoteException;

    List<zzed> getConditionalUserPropertiesByOrigin(String str, String str2, String str3) throws RemoteException;

    /**
     * Served by transaction 15, which reads three strings before the boolean.
     */
    List<zzjx> getUserPropertiesFiltered(String str, String str2, String str3, boolean z) throws RemoteException;

    void deleteConditionalUserProperty(zzed zzed) throws RemoteException;

    void endAppSession(zzdz zzdz) throws RemoteException;

    String getAppInstanceId(zzdz zzdz) throws RemoteException;

    List<zzjx> getUserProperties(zzdz zzdz, boolean z) throws RemoteException;

    /**
     * Served by transaction 14; unlike getUserProperties, the boolean comes before the zzdz
     * argument.
     */
    List<zzjx> getUserPropertiesFromOrigin(String str, String str2, boolean z, zzdz zzdz) throws RemoteException;

    /**
     * Served by transaction 10, which reads the long first and then the three strings.
     */
    void logEvent(long j, String str, String str2, String str3) throws RemoteException;

    void logEventForApp(zzeu zzeu, zzdz zzdz) throws RemoteException;

    void logEventWithOrigin(zzeu zzeu, String str, String str2) throws RemoteException;

    void registerApp(zzdz zzdz) throws RemoteException;

    void resetAppData(zzdz zzdz) throws RemoteException;

    void setConditionalUserProperty(zzed zzed, zzdz zzdz) throws RemoteException;

    void setUserProperty(zzjx zzjx, zzdz zzdz) throws RemoteException;

    /**
     * Served by transaction 9, which writes the result with writeByteArray.
     */
    byte[] computeEventBundle(zzeu zzeu, String str) throws RemoteException;
}
