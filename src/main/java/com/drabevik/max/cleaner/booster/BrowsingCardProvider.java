/*
 * Supplies the done-page card named "MaxBrowsing", building a new function-style card on each
 * produce() call when DoneCardConfig.isDoneCardEnabled() is true and a new shortcut-style card
 * otherwise.
 */
package com.drabevik.max.cleaner.booster;

public class BrowsingCardProvider implements DoneCardProducer {

    @Override
    public String getName() {
        return "MaxBrowsing";
    }

    @Override
    public DoneCard produce() {
        if (DoneCardConfig.isDoneCardEnabled()) {
            return new BrowsingFunctionCard();
        }
        return new BrowsingNormalCard();
    }
}
