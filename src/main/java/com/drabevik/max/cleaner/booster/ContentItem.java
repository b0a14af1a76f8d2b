/*
 * Selectable list row carrying a title and summary; reports view type 1.
 */
package com.drabevik.max.cleaner.booster;

public class ContentItem extends BaseItem {
    public String title;
    public boolean selected;
    public String summary;

    @Override
    public int getViewType() {
        return 1;
    }
}
