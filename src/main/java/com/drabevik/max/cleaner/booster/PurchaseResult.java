package com.drabevik.max.cleaner.booster;

/**
 * A finished purchase with the Play account and event it came with.
 */
public class PurchaseResult {
    private final Purchase purchase;
    private final String account;
    private final long eventId;

    public PurchaseResult(Purchase purchase, String account, long eventId) {
        this.purchase = purchase;
        this.account = account;
        this.eventId = eventId;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public String getAccount() {
        return account;
    }

    public long getEventId() {
        return eventId;
    }
}
