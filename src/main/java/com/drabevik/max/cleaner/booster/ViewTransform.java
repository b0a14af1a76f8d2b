/*
 * Declares per-view transform operations (animation matrix reads and writes, scale, bounds, reset,
 * clearing animations) and accessors that return SafeBoxMarker and IconDrawableCallback objects
 * for a view.
 */
package com.drabevik.max.cleaner.booster;

import android.graphics.Matrix;
import android.view.View;

interface ViewTransform {
    void clearAnimations(View view);

    void getAnimationMatrix(View view, Matrix matrix);

    SafeBoxMarker getAnimatorCompat(View view);

    float getScale(View view);

    IconDrawableCallback getViewCompat(View view);

    void resetView(View view);

    void setAnimationMatrix(View view, Matrix matrix);

    void setBounds(View view, int left, int top, int right, int bottom);

    void setMatrix(View view, Matrix matrix);

    void setScale(View view, float scale);
}
