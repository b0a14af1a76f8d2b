package com.drabevik.max.cleaner.booster;

/**
 * A creator of the content views a feature offers to several placements: the fast-boost card,
 * the uninstall alert (style two), the scan-result view and the intruder-selfie content.
 */
public interface ContentCreator2 extends ContentModule {
    FastBoostContent createContent();

    ContentStyleTwoProvider createStyleTwoProvider();

    ContentView createContentView();

    ContentInteractionCallback createInteractionCallback();
}
