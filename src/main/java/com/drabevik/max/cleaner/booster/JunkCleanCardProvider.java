/*
 * Produces the junk-clean card: the function-card variant when DoneCardConfig enables done cards,
 * and the shortcut card otherwise.
 */
package com.drabevik.max.cleaner.booster;

public class JunkCleanCardProvider implements CardFactory {
    @Override
    public String getName() {
        return "JunkClean";
    }

    @Override
    public CardContent produce() {
        if (DoneCardConfig.isDoneCardEnabled()) {
            return new JunkCleanFunctionCard();
        } else {
            return new JunkCleanCard();
        }
    }
}
