package com.drabevik.max.cleaner.booster;

/**
 * Creator of the content view a feature offers to the scan-result placement. Creators build it
 * under one of the names below (the others follow it).
 */
public interface ContentViewCreator extends ContentModule {

    default ContentView createContent() {
        return createContentView();
    }

    default ContentView createContentView() {
        return createAppLockContent();
    }

    default ContentView createAppLockContent() {
        return createContent();
    }
}
