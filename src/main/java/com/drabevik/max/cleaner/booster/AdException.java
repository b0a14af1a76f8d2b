/*
 * A final zzae subclass with two constructors: one takes no arguments, the other passes a zzp
 * response on to zzae.
 */
package com.drabevik.max.cleaner.booster;

import com.google.android.gms.internal.ads.zzae;
import com.google.android.gms.internal.ads.zzp;

public final class AdException extends zzae {
    public AdException() {
    }

    public AdException(zzp response) {
        super(response);
    }

}
