/*
 * Server-side base for MeasurementServiceInterface. dispatchTransaction reads the arguments for a
 * transaction code from the data parcel, calls the matching abstract method, then writes a
 * no-exception marker and any result into the reply. Subclasses supply the method bodies, and this
 * class only decodes and encodes. Unknown codes make it return false.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.measurement.zzdz;
import com.google.android.gms.internal.measurement.zzed;
import com.google.android.gms.internal.measurement.zzeu;
import com.google.android.gms.internal.measurement.zzjx;
import com.google.android.gms.internal.measurement.zzo;
import com.google.android.gms.internal.measurement.zzp;

import java.util.List;

@SuppressWarnings("all")
public abstract class MeasurementServiceStub extends zzo implements MeasurementServiceInterface {
    public MeasurementServiceStub() {
        super("com.google.android.gms.measurement.internal.IMeasurementService");
    }

    /**
     * Returns true once a known code has been handled. Arguments must be read in exactly the order
     * the sending side wrote them, because Parcel reads are sequential; swapping two readString
     * calls would silently exchange their values.
     */
    @Override
    protected final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags)
            throws RemoteException {
        // Each transaction code maps to one service call.
        switch (code) {
            case 1:
                // Both arguments are read before the call, in argument order: the zzeu first, then
                // the zzdz.
                logEventForApp(zzp.zza(data, zzeu.CREATOR), zzp.zza(data, zzdz.CREATOR));
                // The no-exception marker is written before any result so that the reader can
                // check for an exception first.
                reply.writeNoException();
                break;

            case 2:
                setUserProperty(zzp.zza(data, zzjx.CREATOR), zzp.zza(data, zzdz.CREATOR));
                reply.writeNoException();
                break;

            case 4:
                registerApp(zzp.zza(data, zzdz.CREATOR));
                reply.writeNoException();
                break;

            case 5:
                // The zzeu is read first, then the two strings in argument order.
                logEventWithOrigin(zzp.zza(data, zzeu.CREATOR), data.readString(), data.readString());
                reply.writeNoException();
                break;

            case 6:
                resetAppData(zzp.zza(data, zzdz.CREATOR));
                reply.writeNoException();
                break;

            case 7: {
                // Calling zzp.zza(data) with no creator reads the boolean second argument.
                List<zzjx> list = getUserProperties(zzp.zza(data, zzdz.CREATOR), zzp.zza(data));
                reply.writeNoException();
                reply.writeTypedList(list);
                break;
            }

            case 9: {
                byte[] eventBundle = computeEventBundle(zzp.zza(data, zzeu.CREATOR), data.readString());
                reply.writeNoException();
                reply.writeByteArray(eventBundle);
                break;
            }

            case 10:
                // The long precedes the three strings.
                logEvent(data.readLong(), data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                break;

            case 11: {
                String str = getAppInstanceId(zzp.zza(data, zzdz.CREATOR));
                reply.writeNoException();
                // The returned string follows the marker in the reply.
                reply.writeString(str);
                break;
            }

            case 12:
                setConditionalUserProperty(zzp.zza(data, zzed.CREATOR), zzp.zza(data, zzdz.CREATOR));
                reply.writeNoException();
                break;

            case 13:
                deleteConditionalUserProperty(zzp.zza(data, zzed.CREATOR));
                reply.writeNoException();
                break;

            case 14: {
                // Here the two strings come first, then the boolean, then the zzdz, mirroring the
                // parameter order of getUserPropertiesFromOrigin.
                List<zzjx> list = getUserPropertiesFromOrigin(data.readString(), data.readString(), zzp.zza(data), zzp.zza(data, zzdz.CREATOR));
                reply.writeNoException();
                reply.writeTypedList(list);
                break;
            }

            case 15: {
                // Reads three strings, then the boolean.
                List<zzjx> list = getUserPropertiesFiltered(data.readString(), data.readString(), data.readString(), zzp.zza(data));
                reply.writeNoException();
                reply.writeTypedList(list);
                break;
            }

            case 16: {
                List<zzed> conditionalProperties = getConditionalUserProperties(data.readString(), data.readString(), zzp.zza(data, zzdz.CREATOR));
                reply.writeNoException();
                reply.writeTypedList(conditionalProperties);
                break;
            }

            case 17: {
                List<zzed> originProperties = getConditionalUserPropertiesByOrigin(data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                reply.writeTypedList(originProperties);
                break;
            }

            case 18:
                endAppSession(zzp.zza(data, zzdz.CREATOR));
                reply.writeNoException();
                break;

            // Codes without a case, including 3 and 8, land here and return false without writing
            // to the reply.
            default:
                return false;
        }
        return true;
    }
}
