/*
 * Chooses the card for the "NotificationCenter" slot: NotificationCenterFunctionCard when done
 * cards are enabled, otherwise NotificationCenterCard.
 */
package com.drabevik.max.cleaner.booster;

public class NotificationCenterCardFactory implements CardFactory {

    @Override
    public String getName() {
        return "NotificationCenter";
    }

    @Override
    public DoneCard produce() {
        return DoneCardConfig.isDoneCardEnabled() ? new NotificationCenterFunctionCard() : new NotificationCenterCard();
    }
}
