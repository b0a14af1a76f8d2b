package com.drabevik.max.cleaner.booster;

/**
 * Creator of smart lock content (createContent(contentUri)) that also offers a content view.
 */
public interface SmartLockContentCreator extends ContentCreator, ContentViewCreator {

    @Override
    ContentView createContent();
}
