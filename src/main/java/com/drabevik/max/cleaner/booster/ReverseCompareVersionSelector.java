/*
 * Both lookups always run, the second with true. Both 0 gives p=0, d>=q gives 1 so that ties go to
 * 1, and q greater than d gives -1, as with q=7 and d=3.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class ReverseCompareVersionSelector implements DynamiteModule.b {
    @Override
    public final DynamiteModule.b.b_2 q(Context context, String moduleName, DynamiteModule.b.a versions) throws DynamiteModule.a {
        DynamiteModule.b.b_2 result = new DynamiteModule.b.b_2();
        result.q = versions.q(context, moduleName);
        result.d = versions.q(context, moduleName, true);
        if(result.q == 0 && result.d == 0) {
            result.p = 0;
        } else if(result.d >= result.q) {
            result.p = 1;
        } else {
            result.p = -1;
        }

        return result;
    }
}
