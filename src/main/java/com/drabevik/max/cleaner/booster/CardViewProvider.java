/*
 * Recommend content that builds its own card view and can refresh it.
 */
package com.drabevik.max.cleaner.booster;

import android.view.View;

public interface CardViewProvider extends RecommendContent {

    View createView(AdClickCallback callback);

    void refresh();
}
