/*
 * Converts a flag's raw string to a Double with Double.parseDouble; text that fails to parse is
 * logged under the PhenotypeFlag tag and yields null.
 */
package com.drabevik.max.cleaner.booster;

import android.util.Log;

import com.google.android.gms.internal.measurement.zzws;
import com.google.android.gms.internal.measurement.zzxc;

public final class DoublePhenotypeFlag
        extends zzws {
    public DoublePhenotypeFlag(zzxc source, String name, Double defaultValue) {
        super(source, name, defaultValue, null);
    }

    private final Double parseDouble(String str) {
        try {
            // parseDouble trims surrounding whitespace and accepts forms such as "1e3" or "NaN".
            return Double.valueOf(Double.parseDouble(str));
        } catch (NumberFormatException e) {
            String str2 = this.zzbnh;
            int len1 = String.valueOf(str2).length();
            int len2 = String.valueOf(str).length();
            // The capacity of 27 is the 25-character prefix plus the 2-character separator.
            Log.e("PhenotypeFlag", new StringBuilder(len1 + 27 + len2).append("Invalid double value for ").append(str2).append(": ").append(str).toString());
        }
        return null;
    }

    @Override
    protected final Object zzey(String str) {
        return parseDouble(str);
    }
}
