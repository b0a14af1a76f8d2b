package com.drabevik.max.cleaner.booster;

/**
 * Whether the ad framework may collect analytics data (off when GDPR consent is declined).
 */
public class AnalyticsImpl {
    private static AnalyticsImpl instance;
    private boolean dataCollectionEnabled = true;

    public static synchronized AnalyticsImpl getInstance() {
        if (instance == null) {
            instance = new AnalyticsImpl();
        }
        return instance;
    }

    public void setDataCollectionEnabled(boolean enabled) {
        dataCollectionEnabled = enabled;
    }

    public boolean isDataCollectionEnabled() {
        return dataCollectionEnabled;
    }
}
