/*
 * Produces a TipsCard whose enabled state is the current PetTipsUtils.canShowPromote result.
 */
package com.drabevik.max.cleaner.booster;

public class TipsCardFactory implements DoneCardProducer {
    @Override
    public String getName() {
        return "Tips";
    }

    @Override
    public DoneCard produce() {
        return new TipsCard(PetTipsUtils.canShowPromote());
    }
}
