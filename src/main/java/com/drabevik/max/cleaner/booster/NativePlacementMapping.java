/*
 * Translates an app placement name into a new list of native ad placement names, with most screens
 * sharing ManyInOneYH. getDefaultNativePlacements returns a fresh single-entry list on every call.
 * Unknown names are logged and give an empty list.
 */
package com.drabevik.max.cleaner.booster;

import java.util.ArrayList;
import java.util.List;

public class NativePlacementMapping {

    public static List<String> getDefaultNativePlacements(){
        List<String> adList = new ArrayList<>();
        adList.add("ManyInOneYH");

        return adList;
    }
    /**
     * positionTag is ignored for every name except Done and DoneCardList.
     */
    public static List<String> getNativePlacements(String appPlacement,int positionTag) {
        List<String> adList = new ArrayList<>();
        switch (appPlacement) {
            case "FastBoost":
            case "InstalledApkFileDeletion":
            case "NotificationOrganizerAlert":
            case "ResidualJunk":
                adList.add("PromoteCard");
                break;
            case "AppLockerNative":
                adList.add("FreezeYH");
                break;
            case "BigFileHome":
            case "BigFileDetail":
            case "CallAssistantBlackList":
            case "BlurryPhoto":
            case "CachePhoto":
            case "GameBoost":
            case "GameBoostPop":
            case "Intruder":
            case "PhotoManagerMain":
            case "SecurityReport":
            case "ScreenShot":
            case "SimilarPhotos":
            case "UninstallFragment":
            case "WhatsAppScanAndDetail":
            case "WhatsAppSortDetail":
            case "BrowserBookmarks":
            case "BrowserHistory":
            case "MeFragment":
            case "BrowserMainPage":
            case "DownloadsClean":
            case "ToolsFragment":
            case "OrganizerBlocked":
            case "JunkNotification":
            case "PrivateMessage":
            case "AdvancedCleaning":
            case "FreeUpSpace":
            case "NativeHolderMain":
                adList.add("ManyInOneYH");
                break;
            case "DonePageRemoveAd":
                adList.add("BoostDoneYH");
                break;
            case "Done":
            case "DoneCardList":
                // Tag 0 gives [BoostDoneYH] and tag 1 gives [BoostDoneYH, ManyInOneYH] in that
                // order. Any other tag returns an empty list without the unknown-name log, since
                // the case still breaks normally.
                if (positionTag == 0) {
                    adList.add("BoostDoneYH");
                } else if (positionTag == 1) {
                    adList.add("BoostDoneYH");
                    adList.add("ManyInOneYH");
                }
                break;
            case "HomePage":
                adList.add("HomeAppMT");
                break;
            case "NativeHolderDone":
                adList.add("BoostDoneYH");
                break;
            // A null appPlacement never reaches here, because the string switch throws
            // NullPointerException first.
            default:
                Logger.d("NativeRelationship", appPlacement + " can't find adPlacementList");
        }
        return adList;
    }
}
