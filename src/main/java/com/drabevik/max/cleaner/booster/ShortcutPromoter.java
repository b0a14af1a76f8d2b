package com.drabevik.max.cleaner.booster;

/**
 * The game-shortcut prompt state of GameBoostController. The prompt keeps no state of its own
 * (GameBoostController stores its counts), so reset() has nothing to clear.
 */
public class ShortcutPromoter {

    public void reset() {
    }
}
