/*
 * Produces the organizer card for the result page. It returns the function-style card when
 * DoneCardConfig reports done cards enabled, and otherwise the detail card with its live provider
 * observer. Both cards report the name OrganizerDetail.
 */
package com.drabevik.max.cleaner.booster;

public class OrganizerDetailCardFactory implements CardFactory {
    @Override
    public String getName() {
        return "OrganizerDetail";
    }

    @Override
    public CardContent produce() {
        if (DoneCardConfig.isDoneCardEnabled()) {
            return new OrganizerFunctionCard();
        }

        return new OrganizerDetailCard();
    }
}
