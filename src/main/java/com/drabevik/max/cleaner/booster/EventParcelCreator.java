/*
 * Rebuilds a zzeu from a Parcel by walking its tagged fields. Each header's field id picks which
 * of four locals to fill, and the four values are passed to the zzeu constructor once the end
 * position is reached.
 */
package com.drabevik.max.cleaner.booster;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.measurement.zzer;
import com.google.android.gms.internal.measurement.zzeu;

@SuppressWarnings("all")
public final class EventParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned value serves as the end position, and the loop below stops when
        // dataPosition reaches it.
        int i = ParcelFieldReader.validateObjectHeader(parcel);
        // Fields absent from the parcel keep these defaults: null for the objects and 0 for ts.
        String str1 = null;
        zzer paramBundle = null;
        String str2 = null;
        long ts = 0L;
        while (parcel.dataPosition() < i) {
            int j = ParcelFieldReader.readHeader(parcel);
            switch (ParcelFieldReader.getFieldId(j)) {

                case 2:
                    str1 = ParcelFieldReader.readString(parcel, j);
                    break;

                case 3:
                    paramBundle = ParcelFieldReader.readParcelable(parcel, j, zzer.CREATOR);
                    break;

                case 4:
                    str2 = ParcelFieldReader.readString(parcel, j);
                    break;

                case 5:
                    ts = ParcelFieldReader.readLong(parcel, j);
                    break;

                default:
                    // Ids other than 2 to 5 are skipped rather than treated as errors.
                    ParcelFieldReader.skipUnknownField(parcel, j);
                    break;
            }
        }

        ParcelFieldReader.ensureAtEnd(parcel, i);
        return new zzeu(str1, paramBundle, str2, ts);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzeu[size];
    }
}
