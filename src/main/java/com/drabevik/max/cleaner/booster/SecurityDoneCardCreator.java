/*
 * Produces a SecurityFunctionCard when DoneCardConfig enables done cards, otherwise a
 * SecurityDoneCard, checking the flag on each call.
 */
package com.drabevik.max.cleaner.booster;

public class SecurityDoneCardCreator implements CardFactory {

    @Override
    public String getName() {
        return "Security";
    }

    @Override
    public CardContent produce() {
        return DoneCardConfig.isDoneCardEnabled() ? new SecurityFunctionCard()
                : new SecurityDoneCard();
    }
}
