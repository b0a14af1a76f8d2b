/*
 * Supplies the three name-to-priority tables that UserPresentPlacement passes to
 * ExternalContentClickRateRecorder.buildRankMap, in the order test, normal, smart dock. Each call
 * builds a new HashMap, so callers may change the result freely. Only getNormalPriorities is
 * public; the other two are package-private.
 */
package com.drabevik.max.cleaner.booster;

import java.util.HashMap;
import java.util.Map;

public class UserPresentPlacementPriorities {
    public static Map<String, Integer> getNormalPriorities() {
        return new HashMap<String, Integer>() {
            {
                put("ExternalPrivateMessage", 1000);

                put("UserEncourage", 800);

                put("NotificationCenterSpecificPeriodOrganizer", 450);
                put("NotificationOrganizerSpecificPeriodOrganizer", 400);

                // All four WebProtection entries share 398, and WiFiExternalWiFiBoost and
                // PhotoVault below share 396.
                put("WebProtection", 398);
                put("WebProtectionExpired", 398);
                put("WebProtectionExpiring", 398);
                put("WebProtection_PermissionRequest", 398);

                put("WiFiExternalWiFiBoost", 396);

                put("PhotoVault", 396);

                put("DataThievesExternal", 395);

                put("ExternalSafeBoxContent", 390);

                put("JunkExternalSpecificJunkFound", 300);

                put("SecurityExternalBrowsingHistory", 250);

                put("AppLockExternal", 50);
                put("JunkExternalLongTimeNoClean", 20);
            }
        };
    }

    static Map<String, Integer> getSmartDockPriorities() {
        return new HashMap<String, Integer>() {
            {
                put("ExternalSmartDock", 10);
            }
        };
    }

    static Map<String, Integer> getTestPriorities() {
        return new HashMap<String, Integer>() {
            {
                // Several values repeat in this table: 800 for H5GamePush and AppCacheWithoutPer,
                // 501 for both scheduled-scan entries and 150 for both private-message entries.
                put("TestingCenter", 1200);
                put("AppLockReport", 1000);
                put("H5GamePromote", 900);
                put("H5GamePush", 800);
                put("AppCacheWithoutPer", 800);
                put("H5Game", 700);
                put("UserPresentNoAdsFreeTrail", 600);
                put("UserPresentScheduledScanReport", 501);
                put("UserPresentScheduledScanEnableAlert", 501);
                put("ExternalChargingImprover", 500);
                put("UserPresentAutoBooster", 450);
                put("MaxBrowsing", 400);
                put("SafeBox", 350);
                put("UserPresentPrivateMessage", 150);
                put("NotificationCenterPrivateMessageSpecificPeriod", 150);
                put("UserPresentNotificationOrganizerBlock", 100);
                // Listed last, yet 1300 is the largest value in any of the three tables, since a
                // HashMap keeps no listing order.
                put("ExternalAutoClean", 1300);
            }
        };
    }
}
