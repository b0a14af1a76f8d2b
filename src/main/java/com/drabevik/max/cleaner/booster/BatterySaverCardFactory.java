/*
 * Picks the battery saver done card: the function-card style when done cards are enabled in
 * config, otherwise the shortcut card.
 */
package com.drabevik.max.cleaner.booster;

public class BatterySaverCardFactory implements DoneCardProducer {
    @Override
    public String getName() {
        return "BatterySaver";
    }

    @Override
    public DoneCard produce() {
        if (DoneCardConfig.isDoneCardEnabled()) {
            return new BatterySaverFunctionCardProvider();
        }
        return new BatterySaverCardProvider();
    }
}
