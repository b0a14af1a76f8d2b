/*
 * Supplies only the fixed creator name "Tips" for this content creator.
 */
package com.drabevik.max.cleaner.booster;

public class FreeUpSpaceTipsInfo implements HotToolsContentCreator {

    @Override
    public String getCreatorName() {
        return "Tips";
    }
}
