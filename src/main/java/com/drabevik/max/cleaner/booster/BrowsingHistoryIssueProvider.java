/*
 * Decides whether the browsing-history issue card appears and creates it: the card is active only
 * while the stored count is above zero and its type key is still enabled, and its name matches the
 * card's type name.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.security.SecurityProvider;

public class BrowsingHistoryIssueProvider implements IssueCardProvider {

    @Override
    public boolean isActive() {
        int browsingHistoryCount = SecurityProvider.getBrowsingHistoryCount(HSApplication.getContext());

        return browsingHistoryCount > 0  && ColorUtils.isIssueTypeEnabled("SECURITY_ISSUE_TYPE_BROWSING_HISTORY");
    }

    @Override
    public IssueCard createIssueCard() {
        return new BrowsingHistoryIssueCard();
    }

    @Override
    public String getName() {
        return "BrowsingHistory";
    }
}
