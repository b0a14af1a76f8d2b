package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.security.SecurityProvider;

/**
 * Smart lock creator that sends the user to the security scan, which cleans the browsing
 * history, while the last scan found browsing history.
 */
public class BrowsingHistoryContentCreator implements ContentCreator {

    @Override
    public String getName() {
        return "BrowsingHistory";
    }

    @Override
    public boolean isValid() {
        if (!ConfigHelper.getConfigBoolean(false, "Application", "ContentRecommendRule", "Content", "BrowsingHistory", "Enable")) {
            Logger.d("RR_CONTENT", "BrowsingHistoryContentCreator isValid() result = false. reason: is not enabled in config");
            return false;
        }
        return SecurityProvider.getBrowsingHistoryCount(HSApplication.p()) > 0;
    }

    @Override
    public ContentCard createContent(String contentUri) {
        return new SecurityUserPresentContent(contentUri);
    }
}
