package com.drabevik.max.cleaner.booster;

/**
 * A content module of the fast-boost placement.
 */
public interface ContentFactory extends ContentModule {
}
