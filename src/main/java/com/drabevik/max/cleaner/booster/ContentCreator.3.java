package com.drabevik.max.cleaner.booster;

/**
 * Adds card creation for a named placement to ContentCreatorBase.
 */
public interface ContentCreator extends ContentCreatorBase {
    /**
     * Create the content.
     */
    ContentCard createContent(String placement);

}
