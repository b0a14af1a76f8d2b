/*
 * Applies transition transforms and alpha to a View. It stores a view's own alpha in a tag so that
 * setScale and getScale work relative to it, and it converts between a view's local coordinates
 * and its root's through matrices built by walking the parent chain. It also decomposes a matrix
 * into translation, rotation and scale properties. resetView must run before setScale and getScale
 * for the stored alpha to be used, and clearAnimations drops that alpha again for visible views.
 */
package com.drabevik.max.cleaner.booster;

import android.graphics.Matrix;
import android.view.View;
import android.view.ViewParent;

/**
 * Implementation of {@link ViewTransform} that keeps the non-transition alpha of a view in a tag.
 */
class ViewTransformHelper implements ViewTransform {

    /**
     * Reused buffer for the nine matrix values, allocated on first use.
     */
    private float[] matrixValues;

    @Override
    public void resetView(View view) {
        // Stores the current alpha in the tag unless one is already stored.
        if (view.getTag(cv.a.save_non_transition_alpha) == null) {
            view.setTag(cv.a.save_non_transition_alpha, view.getAlpha());
        }
    }

    /**
     * Only a visible view loses its stored alpha; a hidden view keeps it for a later setScale.
     */
    @Override
    public void clearAnimations(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            view.setTag(cv.a.save_non_transition_alpha, null);
        }
    }

    @Override
    public SafeBoxMarker getAnimatorCompat(View view) {
        return new BinderHolder(view.getWindowToken());
    }

    /**
     * Builds the root-to-view mapping: the recursion applies ancestors first, each adding its
     * scroll, then this view's offset, then the inverse of its own transform; a transform that
     * cannot be inverted is left out.
     */
    @Override
    public void setAnimationMatrix(View view, Matrix matrix) {
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            View parentView = (View) parent;
            setAnimationMatrix(parentView, matrix);
            matrix.postTranslate(parentView.getScrollX(), parentView.getScrollY());
        }
        matrix.postTranslate(-view.getLeft(), -view.getTop());
        Matrix animationMatrix = view.getMatrix();
        if (!animationMatrix.isIdentity()) {
            // Apply the inverse of the view's own matrix.
            Matrix invertedAnimationMatrix = new Matrix();
            if (animationMatrix.invert(invertedAnimationMatrix)) {
                matrix.postConcat(invertedAnimationMatrix);
            }
        }
    }

    @Override
    public float getScale(View view) {
        // Reverses setScale: a stored alpha of 0.8 and a current alpha of 0.4 give 0.5; with no
        // stored alpha the current alpha is returned.
        Float scale = (Float) view.getTag(cv.a.save_non_transition_alpha);
        return scale != null ? view.getAlpha() / scale : view.getAlpha();
    }

    /**
     * Decomposes the matrix as rotation plus scale and translation: the cosine is rebuilt from the
     * Y skew, signed by the X scale, and divides both scales. A plain scale of 2 has skew 0, so
     * the cosine is 1, the rotation is 0 and scaleX is 2. Pivots move to 0 so the translation
     * applies from the top-left corner.
     */
    @Override
    public void getAnimationMatrix(View view, Matrix matrix) {
        if (matrix != null && !matrix.isIdentity()) {
            float[] values = matrixValues;
            if (values == null) {
                matrixValues = values = new float[9];
            }
            matrix.getValues(values);
            float sin = values[Matrix.MSKEW_Y];
            float unscaledCos = (float) Math.sqrt(1 - sin * sin);
            final float scale = values[Matrix.MSCALE_X] < 0 ? -unscaledCos : unscaledCos;
            float rotation = (float) Math.toDegrees(Math.atan2(sin, scale));
            float scaleX = values[Matrix.MSCALE_X] / scale;
            float scaleY = values[Matrix.MSCALE_Y] / scale;
            float translateX = values[Matrix.MTRANS_X];
            float translateY = values[Matrix.MTRANS_Y];

            view.setPivotX(0);
            view.setPivotY(0);
            view.setTranslationX(translateX);
            view.setTranslationY(translateY);
            view.setRotation(rotation);
            view.setScaleX(scaleX);
            view.setScaleY(scaleY);
        } else {
            // A null or identity matrix restores the untransformed state with the pivot at the
            // view's centre.
            view.setPivotX(view.getWidth() / 2);
            view.setPivotY(view.getHeight() / 2);
            view.setTranslationX(0);
            view.setTranslationY(0);
            view.setScaleX(1);
            view.setScaleY(1);
            view.setRotation(0);
        }
    }

    @Override
    public IconDrawableCallback getViewCompat(View view) {
        return ViewOverlayUtils.wrap(view);
    }

    /**
     * Alpha is relative to the stored alpha: a stored 0.8 with scale 0.5 sets 0.4.
     */
    @Override
    public void setScale(View view, float scale) {
        Float tag = (Float) view.getTag(cv.a.save_non_transition_alpha);
        if (tag != null) {
            view.setAlpha(tag * scale);
        } else {
            view.setAlpha(scale);
        }
    }

    /**
     * Sets the four edges directly, without a layout pass.
     */
    @Override
    public void setBounds(View view, int left, int top, int right, int bottom) {
        view.setLeft(left);
        view.setTop(top);
        view.setRight(right);
        view.setBottom(bottom);
    }

    /**
     * Works in the direction opposite to setAnimationMatrix: pre-multiplications build the
     * view-to-root mapping, so a point in this view is transformed by its own matrix, offset by
     * its position, and then by each ancestor's scroll and position.
     */
    @Override
    public void setMatrix(View view, Matrix matrix) {
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
            View parentView = (View) parent;
            setMatrix(parentView, matrix);
            matrix.preTranslate(-parentView.getScrollX(), -parentView.getScrollY());
        }
        matrix.preTranslate(view.getLeft(), view.getTop());
        Matrix animationMatrix = view.getMatrix();
        if (!animationMatrix.isIdentity()) {
            matrix.preConcat(animationMatrix);
        }
    }
}
