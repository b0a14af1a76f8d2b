package com.drabevik.max.cleaner.booster;

import com.tormerio.device.clean.security.HSSecurityInfo;

/**
 * A threat the file scan found in a file: the fix deletes the file.
 */
public class PermissionIssueCard extends VirusIssueCard {

    public PermissionIssueCard(HSSecurityInfo securityInfo) {
        super(securityInfo);
    }

    @Override
    public String getTypeName() {
        return "FileVirus";
    }
}
