/*
 * Holds tip margins of 8 dp at start, end and bottom and 10 dp at top, converted to pixels once at
 * class initialization.
 */
package com.drabevik.max.cleaner.booster;

public class TipsDimensions {

    public static final int MARGIN_START = CommonUtils.dpToPxInt(8);
    public static final int MARGIN_TOP = CommonUtils.dpToPxInt(10);
    public static final int MARGIN_END = CommonUtils.dpToPxInt(8);
    public static final int MARGIN_BOTTOM = CommonUtils.dpToPxInt(8);
}
