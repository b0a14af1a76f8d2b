/*
 * Converts a flag's raw string to a Boolean: a match against zzwn.zzbmi gives true, a match
 * against zzwn.zzbmj gives false, and any other text is logged and yields null.
 */
package com.drabevik.max.cleaner.booster;

import android.util.Log;

import com.google.android.gms.internal.measurement.zzwn;
import com.google.android.gms.internal.measurement.zzws;
import com.google.android.gms.internal.measurement.zzxc;

public final class BooleanPhenotypeFlag
        extends zzws {
    public BooleanPhenotypeFlag(zzxc source, String name, Boolean defaultValue) {
        super(source, name, defaultValue, null);
    }

    @Override
    protected final Object zzey(String str) {
        // This pattern is checked first, so text that matches both patterns yields true.
        if (zzwn.zzbmi.matcher(str).matches()) {
            return Boolean.valueOf(true);
        }
        if (zzwn.zzbmj.matcher(str).matches()) {
            return Boolean.valueOf(false);
        }
        String str2 = this.zzbnh;
        int len1 = String.valueOf(str2).length();
        int len2 = String.valueOf(str).length();
        // The capacity of 28 covers the fixed text: the 26-character prefix plus the 2-character
        // separator.
        Log.e("PhenotypeFlag", new StringBuilder(len1 + 28 + len2).append("Invalid boolean value for ").append(str2).append(": ").append(str).toString());
        return null;
    }
}
