/*
 * Adapter for DynamiteModule.b.a that forwards both q overloads unchanged to the static
 * DynamiteModule.q methods of the same arity. The three-argument form passes its boolean straight
 * through and may throw DynamiteModule.a.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class DynamiteVersionResolver implements DynamiteModule.b.a {
    @Override
    public final int q(Context context, String moduleName) {
        return DynamiteModule.q(context, moduleName);
    }

    @Override
    public final int q(Context context, String moduleName, boolean deviceHasKnownCrash) throws DynamiteModule.a {
        return DynamiteModule.q(context, moduleName, deviceHasKnownCrash);
    }
}
