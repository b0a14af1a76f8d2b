/*
 * List header row with no data; reports view type 0.
 */
package com.drabevik.max.cleaner.booster;

public class HeaderItem extends BaseItem {
    @Override
    public int getViewType() {
        return 0;
    }
}
