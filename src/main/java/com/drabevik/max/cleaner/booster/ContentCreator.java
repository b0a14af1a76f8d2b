package com.drabevik.max.cleaner.booster;

/**
 * Named source of placement content. createContent is called only after isAvailable returns true.
 */
public interface ContentCreator {

    String getCreatorName();
    boolean isAvailable();
    NoAdsPlacementContent createContent();

}
