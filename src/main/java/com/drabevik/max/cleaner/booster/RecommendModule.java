package com.drabevik.max.cleaner.booster;

/**
 * A content module of the security result placement.
 */
public interface RecommendModule extends ContentModule {
}
