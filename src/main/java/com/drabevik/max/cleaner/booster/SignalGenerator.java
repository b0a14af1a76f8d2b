/*
 * Implements SignalProvider by passing a new Bundle, created on each call and independent of
 * context, to Futures.immediateFuture.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.os.Bundle;

/**
 * Provides an empty set of signals.
 */
@DynamiteKeep
public final class SignalGenerator implements SignalProvider {
    @Override
    public final ListenableResult<Bundle> generateSignals(Context context) {
        return Futures.immediateFuture(new Bundle());
    }
}
