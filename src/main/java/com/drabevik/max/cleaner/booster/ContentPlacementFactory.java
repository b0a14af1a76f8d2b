package com.drabevik.max.cleaner.booster;

/**
 * A content module of the uninstall (residual junk) placement. It makes its content through
 * createStyleTwoProvider.
 */
public interface ContentPlacementFactory extends ContentModule {
    ContentStyleTwoProvider createStyleTwoProvider();
}
