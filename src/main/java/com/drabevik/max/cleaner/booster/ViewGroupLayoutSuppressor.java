/*
 * Calls ViewGroup.suppressLayout(boolean) through reflection, looking the method up once and
 * reusing it afterwards; createLayoutHelper() wraps the group in a ViewGroupOverlayWrapper.
 */
package com.drabevik.max.cleaner.booster;

import android.util.Log;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class ViewGroupLayoutSuppressor extends ViewUtilsBase {

    /**
     * Set after the first lookup whether or not it succeeds, so a missing method is not searched
     * for again.
     */
    private static boolean sSuppressLayoutInitialized = false;
    private static Method sSuppressLayoutMethod;

    private void initSuppressLayoutMethod() {
        if (!sSuppressLayoutInitialized) {
            try {
                // getDeclaredMethod finds only a method declared on ViewGroup itself;
                // setAccessible lets invoke() work whatever its access level.
                sSuppressLayoutMethod = ViewGroup.class.getDeclaredMethod("suppressLayout", boolean.class);
                sSuppressLayoutMethod.setAccessible(true);
            } catch (NoSuchMethodException e) {
                Log.i("ViewUtilsApi18", "Failed to retrieve suppressLayout method", e);
            }
            sSuppressLayoutInitialized = true;
        }
    }

    @Override
    public ItemViewListener createLayoutHelper(ViewGroup viewGroup) {
        return new ViewGroupOverlayWrapper(viewGroup);
    }

    @Override
    public void suppressLayout(ViewGroup viewGroup, boolean suppress) {
        initSuppressLayoutMethod();
        // Null when the lookup failed, in which case the call does nothing.
        if (sSuppressLayoutMethod != null) {
            try {
                // Errors from the call, including exceptions thrown inside suppressLayout and
                // wrapped in InvocationTargetException, are logged and not rethrown.
                sSuppressLayoutMethod.invoke(viewGroup, suppress);
            } catch (IllegalAccessException e) {
                Log.i("ViewUtilsApi18", "Failed to invoke suppressLayout method", e);
            } catch (InvocationTargetException e) {
                Log.i("ViewUtilsApi18", "Error invoking suppressLayout method", e);
            }
        }
    }
}
