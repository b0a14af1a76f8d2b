/*
 * Single-method contract for setting something up from an Android Context.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;

public interface ContextInitializer {
    void initialize(Context context);
}
