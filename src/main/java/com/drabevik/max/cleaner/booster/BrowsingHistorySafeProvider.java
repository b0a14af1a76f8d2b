/*
 * Reports browsing history as safe when the stored count is zero or below and creates the matching
 * safe card. A positive count with its issue type disabled leaves both this provider and the issue
 * provider inactive.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.security.SecurityProvider;

public class BrowsingHistorySafeProvider implements SafeCardProvider {

    @Override
    public String getName() {
        return "BrowsingHistory";
    }

    @Override
    public boolean isSafe() {
        int browsingHistoryCount = SecurityProvider.getBrowsingHistoryCount(HSApplication.getContext());

        return browsingHistoryCount <= 0;
    }

    @Override
    public SafeCard createSafeCard() {
        return new BrowsingHistorySafeCard();
    }
}
