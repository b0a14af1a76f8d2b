/*
 * Reports real-time protection as safe whenever ColorUtils says it is enabled, the opposite of the
 * first condition in RealTimeProtectionIssueProvider.
 */
package com.drabevik.max.cleaner.booster;

public class RealTimeProtectionSafeProvider implements SafeCardProvider {

    @Override
    public String getName() {
        return "RealTimeProtection";
    }

    @Override
    public boolean isSafe() {
        return ColorUtils.isRealTimeProtectionEnabled();
    }

    @Override
    public SafeCard createSafeCard() {
        return new RealTimeProtectionSafeCard();
    }
}
