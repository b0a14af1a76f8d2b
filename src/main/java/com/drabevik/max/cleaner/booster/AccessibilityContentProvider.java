package com.drabevik.max.cleaner.booster;

/**
 * Smart lock creator of the accessibility prompt. Its validity is the accessibility content's
 * (config switch, display and click limits, interval, permission not yet granted).
 */
public class AccessibilityContentProvider implements ContentCreator {

    @Override
    public String getName() {
        return "Accessibility";
    }

    @Override
    public boolean isValid() {
        return new AccessibilityContentDialogs().isValid();
    }

    @Override
    public ContentCard createContent(String placement) {
        return new AccessibilityContentViews();
    }
}
