package com.drabevik.max.cleaner.booster;

/**
 * A named, switchable source of one placement's content, picked by ModuleRegistry.
 */
public interface ContentModule extends PlacementContent {
}
