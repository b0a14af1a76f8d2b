/*
 * DEFAULT_TAG is null, so code using it must accept a null tag.
 */
package com.drabevik.max.cleaner.booster;

public class Constants {
    public static final String DEFAULT_TAG = null;
}
