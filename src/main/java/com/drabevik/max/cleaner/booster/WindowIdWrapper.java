/*
 * Wraps the WindowId taken from a view when the wrapper is created, so two wrappers are equal when
 * their views gave equal window ids; instanceof also rejects null.
 */
package com.drabevik.max.cleaner.booster;

import android.view.View;
import android.view.WindowId;

class WindowIdWrapper implements SafeBoxMarker {
    private final WindowId windowId;

    WindowIdWrapper(View view) {
        this.windowId = view.getWindowId();
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof WindowIdWrapper) && (((WindowIdWrapper) o).windowId.equals(this.windowId));
    }

    @Override
    public int hashCode() {
        return windowId.hashCode();
    }
}
