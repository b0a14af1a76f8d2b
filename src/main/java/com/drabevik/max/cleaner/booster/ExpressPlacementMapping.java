/*
 * Translates an app placement name into a new list of express ad placement names that serve it,
 * and several app placements share one target: FreeUpSpace and QRCodeExpress both give [MoreRoom].
 * positionTag is never read. An unknown name is logged and yields an empty list, and a null name
 * throws NullPointerException from the string switch.
 */
package com.drabevik.max.cleaner.booster;

import java.util.ArrayList;
import java.util.List;

public class ExpressPlacementMapping {
    public static List<String> getExpressPlacements(String appPlacement, int positionTag) {
        List<String> adList = new ArrayList<>();
        switch (appPlacement) {
            case "AppLockerExpress":
                adList.add("FreezeExpressYH");
                break;
            case "BrowsingMainPage":
                adList.add("MoreSpace");
                break;
            case "FreeUpSpace":
            case "QRCodeExpress":
                adList.add("MoreRoom");
                break;
            case "CallIdleAlert":
                adList.add("LumenExpress");
                break;
            case "InternalBoostPromote":
            case "InternalCpuPromote":
            case "InternalOrganizerPromote":
            case "InternalSecurityPromote":
                adList.add("MainAlert");
                break;
            default:
                Logger.d("ExpressRelationship", appPlacement + " can't find adPlacementList");

        }
        return adList;

    }
}
