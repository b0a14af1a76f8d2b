/*
 * Callback that holds a config and a completion task, and passes the task on only when the
 * config's zzcoc flag is false.
 */
package com.drabevik.max.cleaner.booster;

import com.google.android.gms.internal.ads.zzajh;
import com.google.android.gms.internal.ads.zzakk;

final class DeferredCallback implements Callback {
    private final zzajh config;
    private final Runnable completion;

    DeferredCallback(zzajh config, Runnable completion) {
        this.config = config;
        this.completion = completion;
    }

    @Override
    public final void run() {
        // Both fields are read into locals before the test.
        zzajh config = this.config;
        Runnable completion = this.completion;
        // When zzcoc is true, run does nothing and completion is never handed on.
        if (!config.zzcoc) {
            // AdServices.utils() is called first and its result is ignored, then completion goes
            // to zzakk.zzd.
            AdServices.utils();
            zzakk.zzd(completion);
        }

    }
}
