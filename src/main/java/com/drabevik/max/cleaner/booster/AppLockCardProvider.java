/*
 * Decides whether an app lock issue card should appear and which kind to build. isActive records
 * the kind in cardType and createIssueCard reads it, so isActive must run first.
 */
package com.drabevik.max.cleaner.booster;

public class AppLockCardProvider implements IssueCardProvider {
    /**
     * 0 means no card, 1 means the recommend card and 2 means the unauthorized card.
     */
    private int cardType = 0;

    @Override
    public boolean isActive() {
        // Reset on every check so that a kind left by an earlier call cannot carry over.
        cardType = 0;
        if (ColorUtils.isAppLockDisabled()) {
            if (!SuggestedLockAppConfig.getSuggestedPackages().isEmpty() && ColorUtils.isIssueTypeEnabled("SECURITY_ISSUE_TYPE_APP_LOCK_RECOMMEND")) {
                cardType = 1;
            }
        } else if (ColorUtils.isAppLockUnauthorized() && ColorUtils.isIssueTypeEnabled("SECURITY_ISSUE_TYPE_APP_LOCK_UNAUTHORIZED")) {
            cardType = 2;
        }
        return cardType != 0;
    }

    @Override
    public IssueCard createIssueCard() {
        if (cardType == 1) {
            return new AppLockRecommendCard();
        }
        return new AppLockUnauthorizedCard();
    }

    @Override
    public String getName() {
        return "AppLock";
    }
}
