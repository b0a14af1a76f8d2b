/*
 * Chooses NotificationCenterDetailFunctionCard when done cards are enabled, otherwise
 * NotificationCenterDetailCard; both report the name "NotificationCenterDetail".
 */
package com.drabevik.max.cleaner.booster;

public class NotificationCenterDetailCardFactory implements CardFactory {

    @Override
    public String getName() {
        return "NotificationCenterDetail";
    }

    @Override
    public DoneCard produce() {
        return DoneCardConfig.isDoneCardEnabled() ? new NotificationCenterDetailFunctionCard() : new NotificationCenterDetailCard();
    }
}
