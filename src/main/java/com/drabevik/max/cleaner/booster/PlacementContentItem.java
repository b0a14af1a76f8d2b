/*
 * Marker type for placement content; adds nothing to AsyncContentCreator.
 */
package com.drabevik.max.cleaner.booster;

public interface PlacementContentItem extends AsyncContentCreator{
}
