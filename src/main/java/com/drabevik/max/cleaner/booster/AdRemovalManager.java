/*
 * Lazily created singleton that holds no state of its own; every query re-reads the remove-ads
 * purchase flag from AdConfig2.
 */
package com.drabevik.max.cleaner.booster;

/**
 * Whether the user has removed ads (the remove-ads purchase).
 */
public class AdRemovalManager {
    private static AdRemovalManager instance;

    public static synchronized AdRemovalManager getInstance() {
        if (instance == null) {
            instance = new AdRemovalManager();
        }
        return instance;
    }

    public boolean isAdRemoved() {
        return AdConfig2.getInstance().isRemoveAdsPurchased();
    }

    /**
     * Same answer as isAdRemoved.
     */
    public boolean isAdsRemoved() {
        return isAdRemoved();
    }
}
