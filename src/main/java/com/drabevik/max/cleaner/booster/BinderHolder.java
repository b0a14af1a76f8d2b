/*
 * Wraps an IBinder so that two holders are equal and hash alike exactly when their binders are,
 * which lets holders serve as set or map keys.
 */
package com.drabevik.max.cleaner.booster;

import android.os.IBinder;

class BinderHolder implements SafeBoxMarker {

    private final IBinder binder;

    BinderHolder(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof BinderHolder && ((BinderHolder) obj).binder.equals(binder);
    }

    @Override
    public int hashCode() {
        return binder.hashCode();
    }
}
