/*
 * Lazily created singleton that answers the consent question by asking AdsManager each time it is
 * called, so the answer always reflects the current state.
 */
package com.drabevik.max.cleaner.booster;

public class ConsentManager {
    private static ConsentManager instance;

    public static synchronized ConsentManager getInstance() {
        if (instance == null) {
            instance = new ConsentManager();
        }
        return instance;
    }

    public boolean isGdprConsentGranted() {
        return AdsManager.getInstance().isGdprConsentGranted();
    }
}
