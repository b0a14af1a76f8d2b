/*
 * Exposes an Android architecture-components Lifecycle to whoever needs to observe it.
 */
package com.drabevik.max.cleaner.booster;

import android.arch.lifecycle.Lifecycle;

public interface LifecycleProvider {
    Lifecycle getLifecycle();
}
