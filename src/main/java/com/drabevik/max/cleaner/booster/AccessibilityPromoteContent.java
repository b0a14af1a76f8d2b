package com.drabevik.max.cleaner.booster;

/**
 * The accessibility promotion for the fast-boost and uninstall-alert placements; it builds the
 * same views and keeps the same limits as AccessibilityContentCreator.
 */
public class AccessibilityPromoteContent extends AccessibilityContentCreator {
}
