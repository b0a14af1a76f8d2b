package com.drabevik.max.cleaner.booster;

public class ChargingImproverCardProvider implements IssueCardProvider {
    @Override
    public String getName() {
        return "ChargingImprover";
    }

    @Override
    public IssueCard createIssueCard() {
        return new ChargingImproverCard();
    }

    @Override
    public boolean isActive() {
        // Active only when the clean type is not 1, the feature is off, and the issue key has not
        // been ignored from the card's popup.
        return ChargingImproverPrefs.getCleanType() != 1
                && !ChargingImproverPrefs.isChargingImproverOpened()
                && ColorUtils.isIssueTypeEnabled("SECURITY_ISSUE_TYPE_CHARGING_IMPROVER");
    }
}
