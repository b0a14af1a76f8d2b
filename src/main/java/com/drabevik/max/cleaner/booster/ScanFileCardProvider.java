/*
 * Produces the ScanFile card: the function-card style when done cards are enabled, and the older
 * shortcut card otherwise.
 */
package com.drabevik.max.cleaner.booster;

public class ScanFileCardProvider implements CardFactory {
    @Override
    public String getName() {
        return "ScanFile";
    }

    @Override
    public CardContent produce() {
        if (DoneCardConfig.isDoneCardEnabled()) {
            return new ScanFileFunctionCard();
        } else {
            return new ScanFileCard();
        }
    }
}
