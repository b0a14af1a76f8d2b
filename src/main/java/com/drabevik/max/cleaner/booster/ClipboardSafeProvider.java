/*
 * Reports the clipboard as safe exactly when ColorUtils.isClipboardClean returns true, regardless
 * of whether the issue type is enabled.
 */
package com.drabevik.max.cleaner.booster;

public class ClipboardSafeProvider implements SafeCardProvider {

    @Override
    public String getName() {
        return "Clipboard";
    }

    @Override
    public boolean isSafe() {
        return ColorUtils.isClipboardClean();
    }

    @Override
    public SafeCard createSafeCard() {
        return new ClipboardSafeCard();
    }
}
