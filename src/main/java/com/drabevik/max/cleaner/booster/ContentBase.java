package com.drabevik.max.cleaner.booster;

/**
 * Base of every piece of content that a placement can show. A content is known by its name,
 * which the placements match against the priority and weight keys of the app's config.
 * Contents name themselves through one of the accessors below (the others follow it), so
 * each implementation overrides at least one of them.
 */
public interface ContentBase {

    default String getName() {
        return getContentName();
    }

    default String getContentName() {
        return getPlacementName();
    }

    default String getPlacementName() {
        return getModuleName();
    }

    default String getModuleName() {
        return getContentKey();
    }

    default String getContentKey() {
        return getContentType();
    }

    default String getContentType() {
        return getCategory();
    }

    default String getCategory() {
        return getCardName();
    }

    default String getCardName() {
        return getChannelName();
    }

    default String getChannelName() {
        return getName();
    }
}
