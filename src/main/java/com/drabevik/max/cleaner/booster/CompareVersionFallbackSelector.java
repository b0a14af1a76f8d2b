/*
 * Selector that stores two lookups made through versions.q in the result's q and d fields. It then
 * sets p to 0 when both are 0, to -1 when q is at least d, and to 1 otherwise; for example q=3 and
 * d=3 give -1, and q=2 and d=5 give 1.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class CompareVersionFallbackSelector implements DynamiteModule.b {
    @Override
    public final DynamiteModule.b.b_2 q(Context context, String moduleName, DynamiteModule.b.a versions) throws DynamiteModule.a {
        DynamiteModule.b.b_2 result = new DynamiteModule.b.b_2();
        result.q = versions.q(context, moduleName);
        // The boolean passed to the second lookup depends on the first result: false when q is
        // nonzero, true when q is 0.
        if(result.q != 0) {
            result.d = versions.q(context, moduleName, false);
        } else {
            result.d = versions.q(context, moduleName, true);
        }

        if(result.q == 0 && result.d == 0) {
            result.p = 0;
        } else if(result.q >= result.d) {
            result.p = -1;
        } else {
            result.p = 1;
        }

        return result;
    }
}
