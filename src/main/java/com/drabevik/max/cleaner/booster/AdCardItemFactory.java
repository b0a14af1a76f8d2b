/*
 * Produces an ad card for the done-page list, or null when ads are removed, so callers must skip a
 * null card.
 */
package com.drabevik.max.cleaner.booster;

public class AdCardItemFactory implements CardFactory {
    @Override
    public String getName() {
        return "Ad";
    }

    @Override
    public CardContent produce() {
        AdRemovalManager manager = AdRemovalManager.getInstance();
        if (!manager.isAdRemoved()) {
            return new AdCardItem();
        } else {
            return null;
        }
    }
}
