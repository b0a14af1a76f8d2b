package com.drabevik.max.cleaner.booster;

/**
 * Base of the contents that the user-present and screen-off placements offer outside the app.
 */
public interface ContentItem2 extends ContentBase {
}
