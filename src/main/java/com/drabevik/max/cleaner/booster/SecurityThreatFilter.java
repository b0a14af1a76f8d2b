/*
 * Decides whether a scanned package counts as dangerous. It uses a whitelist and a map of enabled
 * virus types that the static initializer loads once from config. Full protection bypasses the
 * whitelist and flags any nonzero danger level; otherwise only enabled types count.
 */
package com.drabevik.max.cleaner.booster;

import com.tormerio.app.framework.HSApplication;
import com.tormerio.device.clean.security.HSSecurityInfo;
import com.bridazo.test.module.security.SecurityProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SecurityThreatFilter {
    /**
     * Stays null if the config load failed; isDangerous then skips the whitelist check.
     */
    private static List<String> whiteList = null;
    private static Map<String, Boolean> virusTypes;

    static {
        try {
            whiteList = (List<String>) (List) ConfigHelper.getConfigList("Application", "Modules", "Security", "WhiteList");
            virusTypes = (Map<String, Boolean>) (Map) ConfigHelper.getConfigMap("Application", "Modules", "Security", "VirusType");
        } catch (Exception e) {
            // When HSApplication.q is true the exception is rethrown, which surfaces as
            // ExceptionInInitializerError and leaves the class unusable; otherwise both fields may
            // stay null.
            if (HSApplication.q) {
                throw e;
            } else {
                e.printStackTrace();
            }
        }

    }

    public static boolean isDangerous(HSSecurityInfo securityInfo) {
        List<String> scanTypeList = new ArrayList<>();

        // A null virusTypes, or a null Boolean value that fails to unbox, is caught here. The list
        // then holds only the types added so far, possibly none, and without full protection no
        // package is flagged.
        try {
            Set<Map.Entry<String, Boolean>> entries = virusTypes.entrySet();
            for (Map.Entry<String, Boolean> entry : entries) {
                if (entry.getValue()) {
                    scanTypeList.add(entry.getKey());
                }
            }
        } catch (Exception e) {
            // no virus types configured
        }
        boolean fullProtection = SecurityProvider.isFullProtectionEnabled(HSApplication.p());
        // whitelisted packages are skipped unless full protection is on
        if (!fullProtection && null != whiteList) {
            for (String name : whiteList) {
                // Matched case-insensitively, and a whitelist hit returns false before the danger
                // level is even checked.
                if (name.equalsIgnoreCase(securityInfo.getPackageName())) {
                    return false;
                }
            }
        }

        if (securityInfo.getDangerLevel() != 0) {
            if (fullProtection) {
                return true;
            }

            // otherwise only the enabled virus types count
            if (scanTypeList != null) {
                // Example: with types {Trojan=true, Adware=false}, a nonzero danger level is
                // flagged only when bb() equals "trojan" ignoring case.
                for (String version : scanTypeList) {
                    if (securityInfo.bb().equalsIgnoreCase(version)) {
                        return true;
                    }
                }
            }

        }
        return false;

    }
}
