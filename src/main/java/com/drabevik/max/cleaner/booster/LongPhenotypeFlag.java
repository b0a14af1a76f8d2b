/*
 * Converts a flag's raw string to a Long with Long.parseLong; unparsable text is logged under the
 * PhenotypeFlag tag and yields null.
 */
package com.drabevik.max.cleaner.booster;

import android.util.Log;

import com.google.android.gms.internal.measurement.zzws;
import com.google.android.gms.internal.measurement.zzxc;

public final class LongPhenotypeFlag
        extends zzws {
    public LongPhenotypeFlag(zzxc source, String name, Long defaultValue) {
        super(source, name, defaultValue, null);
    }

    private final Long parseLong(String str) {
        try {
            // Text beyond the long range, such as "9223372036854775808", raises
            // NumberFormatException and ends in null.
            return Long.valueOf(Long.parseLong(str));
        } catch (NumberFormatException e) {
            String str2 = this.zzbnh;
            int len1 = String.valueOf(str2).length();
            int len2 = String.valueOf(str).length();
            // The capacity of 25 is the 23-character prefix plus the 2-character separator.
            Log.e("PhenotypeFlag", new StringBuilder(len1 + 25 + len2).append("Invalid long value for ").append(str2).append(": ").append(str).toString());
        }
        return null;
    }

    @Override
    protected final Object zzey(String str) {
        return parseLong(str);
    }
}
