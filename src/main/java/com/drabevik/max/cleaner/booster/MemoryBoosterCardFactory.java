/*
 * Produces a new GameBoostCard on each call, under the card name "GameBooster".
 */
package com.drabevik.max.cleaner.booster;

public class MemoryBoosterCardFactory implements CardFactory {

    @Override
    public String getName() {
        return "GameBooster";
    }

    @Override
    public CardContent produce() {
        return new GameBoostCard();
    }
}
