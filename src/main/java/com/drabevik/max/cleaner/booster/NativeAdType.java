/*
 * Enum of the two native ad kinds, APP and CONTENT.
 */
package com.drabevik.max.cleaner.booster;

public enum NativeAdType {
    APP,
    CONTENT
}
