/*
 * Builds the shake-boost done-page card. It returns the spread-style card when the done-card
 * config switch is on, and the shortcut-style card otherwise.
 */
package com.drabevik.max.cleaner.booster;

public class ShakeBoostCardFactory implements DoneCardProducer {
    static final String NAME = "ShakeBoost";

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public DoneCard produce() {
        return DoneCardConfig.isDoneCardEnabled() ? new ShakeBoostDoneCardSpread() : new ShakeBoostDoneCard();
    }

}
