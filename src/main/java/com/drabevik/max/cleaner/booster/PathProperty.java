/*
 * Lets a float animation move an object along a Path: set turns the fraction into a distance along
 * it, reads the point there from PathMeasure and hands it to the wrapped PointF property, while
 * get just returns the last fraction stored.
 */
package com.drabevik.max.cleaner.booster;

import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.util.Property;

class PathProperty<T> extends Property<T, Float> {

    private final PathMeasure pathMeasure;
    private final Property<T, PointF> pointProperty;
    private final float pathLength;
    private final float[] position = new float[2];
    private final PointF point = new PointF();
    private float currentFraction;

    PathProperty(Property<T, PointF> pointProperty, Path path) {
        super(Float.class, pointProperty.getName());
        this.pointProperty = pointProperty;
        pathMeasure = new PathMeasure(path, false);
        pathLength = pathMeasure.getLength();
    }

    @Override
    public Float get(T object) {
        return currentFraction;
    }

    @Override
    public void set(T object, Float fraction) {
        currentFraction = fraction;
        // On a path 200 long, fraction 0.25 asks for the point 50 along it.
        pathMeasure.getPosTan(pathLength * fraction, position, null);
        point.x = position[0];
        point.y = position[1];
        pointProperty.set(object, point);
    }

}
