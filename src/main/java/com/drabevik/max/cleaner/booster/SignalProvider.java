/*
 * Contract for producing a Bundle of signals from a Context, returned as a ListenableResult.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.os.Bundle;

public interface SignalProvider {

    ListenableResult<Bundle> generateSignals(Context context);

}
