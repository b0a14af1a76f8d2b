package com.drabevik.max.cleaner.booster;

/**
 * Asked before a list entry is selected; true when the check took over (the selection is held
 * back).
 */
public interface ReadyCondition {
    boolean isReady();
}
