/*
 * Factory for a view to display.
 */
package com.drabevik.max.cleaner.booster;

import android.view.View;

public interface ViewProvider {
    View createView();
}
