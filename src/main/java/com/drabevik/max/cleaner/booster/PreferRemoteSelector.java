/*
 * Mirror of PreferLocalSelector: the lookup with true runs first, and a nonzero d gives p=1
 * without the two-argument lookup. Only when d is 0 is q fetched; a nonzero q gives -1, and a zero
 * q leaves p as b_2 initialises it.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class PreferRemoteSelector implements DynamiteModule.b {
    @Override
    public final DynamiteModule.b.b_2 q(Context context, String moduleName, DynamiteModule.b.a versions) throws DynamiteModule.a {
        DynamiteModule.b.b_2 result = new DynamiteModule.b.b_2();
        result.d = versions.q(context, moduleName, true);
        if(result.d != 0) {
            result.p = 1;
        } else {
            result.q = versions.q(context, moduleName);
            if(result.q != 0) {
                result.p = -1;
            }
        }

        return result;
    }
}
