/*
 * Flag on zzws whose zzey conversion returns the raw string unchanged, so no input is rejected or
 * logged.
 */
package com.drabevik.max.cleaner.booster;

import com.google.android.gms.internal.measurement.zzws;
import com.google.android.gms.internal.measurement.zzxc;

public final class StringPhenotypeFlag
        extends zzws {
    public StringPhenotypeFlag(zzxc source, String name, String defaultValue) {
        super(source, name, defaultValue, null);
    }

    @Override
    protected final Object zzey(String str) {
        return str;
    }
}
