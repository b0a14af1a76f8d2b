/*
 * Callback contract with two zza overloads, one taking a zzr request and a zzae error, the other a
 * zzx response and a Runnable, plus zzb taking a request and a response.
 */
package com.drabevik.max.cleaner.booster;

import com.google.android.gms.internal.ads.zzae;
import com.google.android.gms.internal.ads.zzr;
import com.google.android.gms.internal.ads.zzx;

public interface RequestDispatcher {
    void zza(zzr<?> request, zzae error);
    void zza(zzr<?> request, zzx<?> response, Runnable runnable);
    void zzb(zzr<?> request, zzx<?> response);
}
