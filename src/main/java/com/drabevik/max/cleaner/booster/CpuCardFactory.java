/*
 * Picks the CPU card to show: the function-style card when done cards are enabled, otherwise the
 * cooler card.
 */
package com.drabevik.max.cleaner.booster;

public class CpuCardFactory implements CardFactory {

    @Override
    public String getName() {
        return "CpuCooler";
    }

    @Override
    public CardContent produce() {
        return DoneCardConfig.isDoneCardEnabled() ? new CpuFunctionCard() : new CpuCoolerCard();
    }
}
