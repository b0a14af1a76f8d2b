/*
 * A BaseAdView that reaches its AdListener only through a WeakReference.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;

import java.lang.ref.WeakReference;

final class AdWeakHolder extends BaseAdView
{
    WeakReference<AdListener> listenerRef;

    AdWeakHolder(Context context) {
        super(context);
    }
}
