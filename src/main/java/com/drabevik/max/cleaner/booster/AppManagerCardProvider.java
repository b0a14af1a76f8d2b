/*
 * Produces the AppManager done card: the function-style card when done cards are enabled,
 * otherwise the shortcut card.
 */
package com.drabevik.max.cleaner.booster;

public class AppManagerCardProvider implements DoneCardProducer {
    @Override
    public String getName() {
        return "AppManager";
    }

    @Override
    public DoneCard produce() {
        return DoneCardConfig.isDoneCardEnabled() ? new AppManagerFunctionCard() : new AppManagerCard();

    }
}
