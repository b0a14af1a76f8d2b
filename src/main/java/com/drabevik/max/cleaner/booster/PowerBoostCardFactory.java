/*
 * Produces the power-boost done card. It returns the function-style card when done cards are
 * enabled in config and the shortcut-style card otherwise; both report the name "PowerBooster".
 */
package com.drabevik.max.cleaner.booster;

public class PowerBoostCardFactory implements CardFactory {

    @Override
    public String getName() {
        return "PowerBooster";
    }

    @Override
    public CardContent produce() {
        return DoneCardConfig.isDoneCardEnabled() ? new PowerBoostFunctionCard() : new PowerBoostCard();
    }

}
