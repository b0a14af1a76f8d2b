package com.drabevik.max.cleaner.booster;

import android.view.View;

/**
 * Records a view's visibility and its center on screen, so that transitions can be
 * propagated based on these values.
 */
public abstract class VisibilityPropagation extends VisibilityTransition {
    private static final String PROPNAME_VISIBILITY = "android:visibilityPropagation:visibility";
    private static final String PROPNAME_CENTER = "android:visibilityPropagation:center";
    /**
     * Keys this class stores in captureValues; getTransitionProperties hands out this shared
     * array, so its contents must not be changed.
     */
    private static final String[] transitionProperties = {
            PROPNAME_VISIBILITY,
            PROPNAME_CENTER
    };

    /**
     * Returns the View's visibility recorded in {@code values}, or {@link View#GONE} if no
     * visibility was recorded.
     *
     * @param values The captured transition values, may be null.
     * @return The value of {@link View#getVisibility()} that was recorded in the
     * {@code values} object or {@link View#GONE} if it was not one of the recorded values.
     */
    public int getVisibility(TransitionValues values) {
        if (values == null) {
            return View.GONE;
        }
        Integer visibility = ((Integer) values.values.get(PROPNAME_VISIBILITY));
        return visibility == null ? View.GONE : visibility;
    }

    /**
     * i is 0 for x and 1 for y. Returns -1 when there are no values or no center was captured.
     */
    private static int getViewCoordinate(TransitionValues values, int i) {
        if (values == null) {
            return -1;
        }
        int[] coordinates = (int[]) values.values.get(PROPNAME_CENTER);
        if (coordinates == null) {
            return -1;
        }
        return coordinates[i];
    }

    /**
     * Returns the vertical center of the View recorded in the captured values.
     *
     * @param values The captured transition values, may be null.
     * @return The vertical center of the View or -1 if no value was captured.
     */

    public int getViewCenterY(TransitionValues values) {
        return getViewCoordinate(values, 1);
    }

    /**
     * Returns the horizontal center of the View recorded in the captured values.
     *
     * @param values The captured transition values, may be null.
     * @return The horizontal center of the View or -1 if no value was captured.
     */

    public int getViewCenterX(TransitionValues values) {
        return getViewCoordinate(values, 0);
    }

    @Override
    public void captureValues(TransitionValues transitionValues) {
        View view = transitionValues.view;

        // A visibility already stored under this key is reused, so both keys agree. Otherwise the
        // view's current visibility is read.
        Integer visibility = (Integer) transitionValues.values.get("android:visibility:visibility");
        if (visibility == null) {
            visibility = view.getVisibility();
        }
        transitionValues.values.put(PROPNAME_VISIBILITY, visibility);

        // Center of the view on screen, including its translation
        int[] loc = new int[2];
        // Example: on screen at (100, 200), translationX 3.6 and width 51 gives x = 100 + 4 + 25 =
        // 129. Half sizes use integer division.
        view.getLocationOnScreen(loc);
        loc[0] += Math.round(view.getTranslationX());
        loc[0] += view.getWidth() / 2;
        loc[1] += Math.round(view.getTranslationY());
        loc[1] += view.getHeight() / 2;
        transitionValues.values.put(PROPNAME_CENTER, loc);
    }

    @Override
    public String[] getTransitionProperties() {
        // The same static array is returned to every caller.
        return transitionProperties;
    }
}
