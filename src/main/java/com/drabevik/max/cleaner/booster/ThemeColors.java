/*
 * Reads values from the context's theme by attribute, following references; getAccentColor uses
 * the application context with R.attr.cy.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.util.TypedValue;

import com.tormerio.app.framework.HSApplication;

public class ThemeColors {

    public static int getThemeResourceId(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        // Returns the resource that the attribute refers to, whereas getThemeColor returns the
        // resolved data, which for a color attribute is the ARGB int.
        return value.resourceId;
    }

    public static int getAccentColor() {
        return getThemeColor(HSApplication.p(), R.attr.cy);
    }

    public static int getThemeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }

}
