package com.drabevik.max.cleaner.booster;

/**
 * Creator of the content view a feature offers to the scan-result placement.
 */
public interface ContentViewCreator extends ContentModule {

    ContentView createContent();
}
