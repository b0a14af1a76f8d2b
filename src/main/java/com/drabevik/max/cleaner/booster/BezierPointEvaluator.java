/*
 * Interpolates a PointF along a Bezier curve so a property animator can move a point between its
 * start and end values. The curve is quadratic through controlPoint1 when controlPoint2 is null,
 * and cubic through both control points otherwise.
 */
package com.drabevik.max.cleaner.booster;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierPointEvaluator implements TypeEvaluator {

    private PointF controlPoint1;
    // When set, the curve is cubic instead of quadratic
    private PointF controlPoint2;

    public BezierPointEvaluator(PointF controlPoint1) {
        this.controlPoint1 = controlPoint1;
    }

    /**
     * startValue and endValue must be PointF instances, because they are cast without a check.
     */
    @Override
    public Object evaluate(float t, Object startValue, Object endValue) {
        return interpolate(t, (PointF) startValue, (PointF) endValue);
    }

    public PointF interpolate(float t, PointF start, PointF end) {
        PointF point = new PointF();
        // (1 - t) is computed once and reused as the weight of the start side in every term.
        float t1 = 1.0f - t;

        if (controlPoint2 == null) {
            // Example: at t = 0.5, with start x 0, control x 10 and end x 20, this gives 0.25·0 +
            // 0.5·10 + 0.25·20 = 10. t = 0 returns the start and t = 1 returns the end.
            point.x = t1 * t1 * start.x + 2 * t * t1 * controlPoint1.x + t * t * end.x;
            point.y = t1 * t1 * start.y + 2 * t * t1 * controlPoint1.y + t * t * end.y;
        } else {
            // The cubic weights (1-t)³, 3(1-t)²t, 3(1-t)t² and t³ always sum to 1, so the result
            // stays inside the hull of the four points.
            point.x = t1 * t1 * t1 * start.x + 3 * t1 * t1 * t * controlPoint1.x +
                    3 * t1 * t * t * controlPoint2.x + t * t * t * end.x;
            point.y = t1 * t1 * t1 * start.y + 3 * t1 * t1 * t * controlPoint1.y +
                    3 * t1 * t * t * controlPoint2.y + t * t * t * end.y;
        }

        return point;
    }
}
