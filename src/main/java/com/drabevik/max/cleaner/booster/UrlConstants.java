package com.drabevik.max.cleaner.booster;

/**
 * Addresses of the maker's event and tracking endpoints.
 */
public class UrlConstants {
    public static final String EVENT_URL = AutopilotConstants.getServerUrl() + "/event";
    public static final String TRACKING_URL = AutopilotConstants.getServerUrl() + "/tracking";
}
