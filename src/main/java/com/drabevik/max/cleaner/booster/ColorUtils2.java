package com.drabevik.max.cleaner.booster;

import android.support.v4.content.ContextCompat;

/**
 * Colours, drawables and permission checks through ContextCompat.
 */
public class ColorUtils2 extends ContextCompat {
}
