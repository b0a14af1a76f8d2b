/*
 * Module whose createContent builds the AppManagerContent that AppManagerPlacement returns.
 */
package com.drabevik.max.cleaner.booster;

public interface AppManagerContentFactory extends ContentModule {
    AppManagerContent createContent();
}
