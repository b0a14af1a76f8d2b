package com.drabevik.max.cleaner.booster;

import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

/**
 * Cubic Bezier easing curves from (0, 0) to (1, 1) with the two given control points.
 */
public class BezierInterpolators {

    public static Interpolator create(float controlX1, float controlY1, float controlX2, float controlY2) {
        return PathInterpolatorCompat.create(controlX1, controlY1, controlX2, controlY2);
    }
}
