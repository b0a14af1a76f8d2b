package com.drabevik.max.cleaner.booster;

/**
 * A content of the user-present placement, as the external contents implement it.
 */
public interface ContentRule extends UserPresentPlacementContent {
}
