/*
 * Builds the priority maps that the placement singletons pass to chooseContent. Install events use
 * getAppPriorities, updates use the ExternalPrivateMessage map and uninstalls use the ResidualJunk
 * map. Each call returns a fresh anonymous HashMap filled by an instance initializer, so one
 * caller's changes never reach another.
 */
package com.drabevik.max.cleaner.booster;

import java.util.HashMap;
import java.util.Map;

public class PlacementPriorityMaps {
    public static Map<String, Integer> getResidualJunkPriorities() {
        return new HashMap<String, Integer>() {
            {
                put("ResidualJunk", 100);
            }
        };
    }

    public static Map<String, Integer> getExternalPrivateMessagePriorities() {
        return new HashMap<String, Integer>() {
            {
                put("ExternalPrivateMessage", 1000);
            }
        };
    }

    public static Map<String, Integer> getAppPriorities() {
        return new HashMap<String, Integer>() {
            {
                put("AppSecurityInspection", 100);
                put("NewGameBoostNotification", 90);
                put("PrivacyRisk", 80);
                put("InstalledApkFileDeletion", 70);
                put("SecurityReport", 60);
                put("SafeAppToast", 50);
                put("ExternalPrivateMessage", 1000);
            }
        };
    }
}
