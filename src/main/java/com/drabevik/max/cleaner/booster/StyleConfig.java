package com.drabevik.max.cleaner.booster;

/**
 * Style settings that an asset style carries along with its own values.
 */
public class StyleConfig {
}
