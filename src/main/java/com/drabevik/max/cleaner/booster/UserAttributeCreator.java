/*
 * Rebuilds a zzjx from a Parcel by reading tagged fields up to the end position returned by
 * ParcelFieldReader.validateObjectHeader. It then passes the eight collected values to the zzjx
 * constructor.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.measurement.zzjx;

@SuppressWarnings("all")
public final class UserAttributeCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Boxed values stay null and primitives stay 0 when their field id never appears.
        Double dv = null;
        int i = ParcelFieldReader.validateObjectHeader(parcel);
        int j = 0;
        long l = 0L;
        String str1 = null;
        Float f = null;
        String str2 = null;
        String str3 = null;
        Long lo = null;

        while (parcel.dataPosition() < i) {
            int k = ParcelFieldReader.readHeader(parcel);
            // Case order does not matter, since every case breaks, including the default in the
            // middle; each id from 1 to 8 fills one local.
            switch (ParcelFieldReader.getFieldId(k)) {
                case 7:
                    str3 = ParcelFieldReader.readString(parcel, k);
                    break;

                case 1:
                    j = ParcelFieldReader.readInt(parcel, k);
                    break;

                case 2:
                    str2 = ParcelFieldReader.readString(parcel, k);
                    break;

                default:
                    ParcelFieldReader.skipUnknownField(parcel, k);
                    break;

                case 3:
                    l = ParcelFieldReader.readLong(parcel, k);
                    break;

                case 4:
                    lo = ParcelFieldReader.readLongObject(parcel, k);
                    break;

                case 5:
                    f = ParcelFieldReader.readFloatObject(parcel, k);
                    break;

                case 6:
                    str1 = ParcelFieldReader.readString(parcel, k);
                    break;

                case 8:
                    dv = ParcelFieldReader.readDoubleObject(parcel, k);
                    break;
            }
        }

        ParcelFieldReader.ensureAtEnd(parcel, i);
        // Arguments follow field-id order 1 to 8; for example, id 6 fills str1, the sixth
        // argument, and id 7 fills str3, the seventh.
        return new zzjx(j, str2, l, lo, f, str1, str3, dv);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzjx[size];
    }
}
