/*
 * Produces a fresh CleanReminderCardModule each time, under the name "CleanReminder", which
 * matches the card's own name.
 */
package com.drabevik.max.cleaner.booster;

public class CleanReminderCardFactory implements DoneCardProducer {
    @Override
    public String getName() {
        return "CleanReminder";
    }

    @Override
    public DoneCard produce() {
        return new CleanReminderCardModule();
    }
}
