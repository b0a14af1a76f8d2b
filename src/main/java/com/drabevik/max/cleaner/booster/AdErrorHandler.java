/*
 * Callback contract whose zza receives a zzae error and may throw a zzae back.
 */
package com.drabevik.max.cleaner.booster;

import com.google.android.gms.internal.ads.zzae;

public interface AdErrorHandler {
    void zza(zzae error) throws zzae;

    int zzc();

    int zzd();
}
