/*
 * Converts a flag's raw string to an Integer with Integer.parseInt; unparsable text is logged
 * under the PhenotypeFlag tag and yields null.
 */
package com.drabevik.max.cleaner.booster;

import android.util.Log;

import com.google.android.gms.internal.measurement.zzws;
import com.google.android.gms.internal.measurement.zzxc;

public final class IntegerPhenotypeFlag
        extends zzws {
    public IntegerPhenotypeFlag(zzxc source, String name, Integer defaultValue) {
        super(source, name, defaultValue, null);
    }

    private final Integer parseInt(String str) {
        try {
            // Both out-of-range text such as "2147483648" and null raise NumberFormatException, so
            // they also end in null.
            return Integer.valueOf(Integer.parseInt(str));
        } catch (NumberFormatException e) {
            String str2 = this.zzbnh;
            int len1 = String.valueOf(str2).length();
            int len2 = String.valueOf(str).length();
            // The capacity of 28 is the 26-character prefix plus the 2-character separator.
            Log.e("PhenotypeFlag", new StringBuilder(len1 + 28 + len2).append("Invalid integer value for ").append(str2).append(": ").append(str).toString());
        }
        return null;
    }

    @Override
    protected final Object zzey(String str) {
        return parseInt(str);
    }
}
