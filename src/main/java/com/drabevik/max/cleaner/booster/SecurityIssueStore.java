package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.security.SecurityProvider;

/**
 * The security findings still open: threats plus other issues of the last scan.
 */
public class SecurityIssueStore {

    public static int getIssueCount() {
        return SecurityProvider.getThreatCount(HSApplication.p()) + SecurityProvider.getPendingIssueCount(HSApplication.p());
    }
}
