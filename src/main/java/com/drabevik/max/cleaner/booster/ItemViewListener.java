/*
 * Callbacks receiving the View on attach and detach; extends OverlayHost.
 */
package com.drabevik.max.cleaner.booster;

import android.view.View;

public interface ItemViewListener extends OverlayHost {

    void onViewAttached(View view);

    void onViewDetached(View view);

}
