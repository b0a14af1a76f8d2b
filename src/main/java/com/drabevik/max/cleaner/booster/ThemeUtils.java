package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;

/**
 * Theme attribute lookups; the helpers of ThemeColors plus the primary colour.
 */
public class ThemeUtils extends ThemeColors {

    public static int getPrimaryColor() {
        return getThemeColor(HSApplication.p(), R.attr.colorPrimary);
    }
}
