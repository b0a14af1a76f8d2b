/*
 * Declares four lifecycle callbacks; the interface itself enforces no call order.
 */
package com.drabevik.max.cleaner.booster;

public interface ContentLifecycle {
    void onResume();

    void onPause();

    void onDestroy();

    void onCreate();
}
