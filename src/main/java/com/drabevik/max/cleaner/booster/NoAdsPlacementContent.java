/*
 * Content for a no-ads placement, given to its host as one View.
 */
package com.drabevik.max.cleaner.booster;

import android.view.View;

public interface NoAdsPlacementContent {
    View getView();
}
