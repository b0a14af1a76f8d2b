package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Colours, drawables and permission checks through ContextCompat, colour blending and the security
 * colours.
 */
public class ColorHelper extends ContextCompat {

    /** color at the given alpha (0-255) laid over background. */
    public static int blend(int color, int alpha, int background) {
        return android.support.v4.graphics.ColorUtils.compositeColors(
                android.support.v4.graphics.ColorUtils.setAlphaComponent(color, alpha), background);
    }

    /** The security level the scan view starts from: no issue found yet. */
    public static int getCurrentColorType() {
        return 0;
    }

    public static int resolveColor(int securityLevel, Context context) {
        return ColorUtils.getSecurityColor(securityLevel, context);
    }
}
