/*
 * Content for the fast-boost placement: it builds its view from the given params and can be
 * released.
 */
package com.drabevik.max.cleaner.booster;

import android.view.View;

public interface FastBoostContent extends ContentBase {
    View createView(FastBoostContentParams params);

    void release();
}
