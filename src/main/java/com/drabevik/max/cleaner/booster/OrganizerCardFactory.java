/*
 * Returns a new OrganizerSpreadCard when done cards are enabled in config, otherwise a new
 * OrganizerCard, on each produce() call.
 */
package com.drabevik.max.cleaner.booster;

public class OrganizerCardFactory implements DoneCardProducer {
    @Override
    public String getName() {
        return "Organizer";
    }

    @Override
    public DoneCard produce() {
        if (DoneCardConfig.isDoneCardEnabled()) {
            return new OrganizerSpreadCard();
        } else {
            return new OrganizerCard();
        }
    }
}
