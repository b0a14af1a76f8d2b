/*
 * Content that loads asynchronously, then shows, then releases; LoadCallback reports whether
 * loading succeeded.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;

public interface InterstitialContent extends  ContentBase {
    void load(LoadCallback callback);

    void show(Context context);

    void release();

    interface LoadCallback {
        void onLoaded(boolean succeed);
    }
}
