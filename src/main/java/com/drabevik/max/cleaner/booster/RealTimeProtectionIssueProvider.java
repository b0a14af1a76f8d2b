/*
 * Makes the real-time protection card active while protection is off and
 * SECURITY_ISSUE_TYPE_REAL_TIME_PROTECTION is still enabled.
 */
package com.drabevik.max.cleaner.booster;

public class RealTimeProtectionIssueProvider implements IssueCardProvider {

    @Override
    public boolean isActive() {
        return !ColorUtils.isRealTimeProtectionEnabled() && ColorUtils.isIssueTypeEnabled("SECURITY_ISSUE_TYPE_REAL_TIME_PROTECTION");
    }

    @Override
    public IssueCard createIssueCard() {
        return new RealTimeProtectionIssueCard();
    }

    @Override
    public String getName() {
        return "RealTimeProtection";
    }
}
