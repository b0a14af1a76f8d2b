package com.drabevik.max.cleaner.booster;

import com.tormerio.device.clean.security.HSSecurityInfo;

import java.util.List;

/**
 * The file threats of the last file scan in this process.
 */
public class SecurityResultHolder {

    private static final SecurityResultHolder INSTANCE = new SecurityResultHolder();

    public static SecurityResultHolder getInstance() {
        return INSTANCE;
    }

    public List<HSSecurityInfo> getFileThreats() {
        return ScanResultManager.getInstance().getPermissionList();
    }
}
