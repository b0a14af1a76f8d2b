package com.drabevik.max.cleaner.booster;

/**
 * The accessibility prompt for the app-launch, done-back and main-back placements; it shows the
 * same dialogs and keeps the same limits as AccessibilityContentDialogs.
 */
public class AccessibilityContent extends AccessibilityContentDialogs {
}
