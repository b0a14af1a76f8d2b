/*
 * Immutable holder for the values that describe one ad request; RequestBuilder.buildRequest takes
 * it to produce a JSONObject.
 */
package com.drabevik.max.cleaner.booster;

public class AdRequestParams {
    public final String appKey;
    public final String bundleId;
    public final String placement;
    public final String appVersion;
    public final String country;
    public final String language;
    public final String deviceId;
    public final String osVersion;
    public final int screenDensity;
    public final String sdkVersion;
    public final String carrier;
    public final String userAgent;

    /**
     * Argument order differs from field order: sdkVersion and carrier come before screenDensity,
     * and userAgent is last, so positional calls must follow this signature rather than the field
     * list.
     */
    public AdRequestParams(String appKey, String bundleId, String placement, String appVersion, String country, String language, String deviceId, String osVersion, String sdkVersion, String carrier, int screenDensity, String userAgent) {
        this.appKey = appKey;
        this.bundleId = bundleId;
        this.placement = placement;
        this.appVersion = appVersion;
        this.country = country;
        this.language = language;
        this.deviceId = deviceId;
        this.osVersion = osVersion;
        this.sdkVersion = sdkVersion;
        this.carrier = carrier;
        this.screenDensity = screenDensity;
        this.userAgent = userAgent;
    }
}
