package com.drabevik.max.cleaner.booster;

/**
 * Base of every piece of content that a placement can show. A content is known by its name,
 * which the placements match against the priority and weight keys of the app's config.
 */
public interface ContentBase {

    String getName();
}
