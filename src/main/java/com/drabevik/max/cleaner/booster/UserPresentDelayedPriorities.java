/*
 * Supplies the three name-to-priority tables that UserPresentDelayedPlacement passes to
 * ExternalContentClickRateRecorder.buildRankMap, in the order photo, normal, specific. Each call
 * returns a new HashMap, so a caller may change it without affecting later calls.
 */
package com.drabevik.max.cleaner.booster;

import java.util.HashMap;
import java.util.Map;

public class UserPresentDelayedPriorities {
    public static Map<String, Integer> getNormalPriorities() {
        return new HashMap<String, Integer>() {
            {
                put("BoostExternalUserPresentRamBoost", 900);
                put("BoostExternalUserPresentAppBoost", 850);
                put("ExternalCpu", 800);
                put("ExternalBatteryCooler", 799);

                put("BatteryExternalUserPresentDelaydeABatteryOverConsumed", 750);

                put("BoostExternalUserPresentMemoryBoost", 700);

                // JunkWithoutPermission also appears in the photo table with 650, and the two
                // tables keep separate values.
                put("JunkWithoutPermission", 651);
                put("JunkExternalJunkFound", 650);

                put("DataThievesExternal", 600);

                put("SecurityExternalClipboardOnceADay", 570);
                put("SecurityExternalBrowsingHistory", 550);
                put("SecurityExternalClipboard", 500);

                put("JunkExternalLongTimeNoClean", 450);
                put("SecurityExternalSecurity", 350);
                put("ExternalDownloadsClean", 200);
                // Listed last, but its 510 lies between SecurityExternalBrowsingHistory's 550 and
                // SecurityExternalClipboard's 500, since a HashMap keeps no listing order.
                put("ExternalDownloadsCleanOnlyOne", 510);
            }
        };
    }

    static Map<String, Integer> getSpecificPriorities() {
        return new HashMap<String, Integer>() {
            {
                put("ExternalPhotoManager", 230);
                put("ExternalBigFiles", 220);
                put("ExternalFileScan", 200);
            }
        };
    }

    static Map<String, Integer> getPhotoPriorities() {
        return new HashMap<String, Integer>() {
            {
                put("ExternalPhotoVault", 1000);
                put("SpecificApps", 700);
                // Ties are allowed: JunkWithoutPermission and AppCacheWithPer both map to 650.
                put("JunkWithoutPermission", 650);
                put("AppCacheWithPer", 650);
                put("FullScanExternal", 250);
                put("ExternalWhatsAppClean", 240);
            }
        };
    }
}
