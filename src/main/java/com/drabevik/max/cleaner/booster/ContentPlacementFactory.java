package com.drabevik.max.cleaner.booster;

/**
 * A content module of the uninstall (residual junk) placement. It makes its content through
 * createUninstallContent or createStyleTwoProvider (the other follows it).
 */
public interface ContentPlacementFactory extends ContentModule {
    default ContentStyleTwoProvider createUninstallContent() {
        return createStyleTwoProvider();
    }

    default ContentStyleTwoProvider createStyleTwoProvider() {
        return createUninstallContent();
    }
}
