/*
 * On any content change, sets the flag returned by zzwn.zzrs() to true; the Handler argument is
 * ignored and super receives null.
 */
package com.drabevik.max.cleaner.booster;

import android.database.ContentObserver;
import android.os.Handler;

import com.google.android.gms.internal.measurement.zzwn;

public final class FlagChangeObserver
        extends ContentObserver {
    public FlagChangeObserver(Handler handler) {
        super(null);
    }

    @Override
    public final void onChange(boolean z) {
        zzwn.zzrs().set(true);
    }
}
