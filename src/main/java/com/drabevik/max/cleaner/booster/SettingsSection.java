/*
 * A titled group of settings rows. addItem collects rows, getVisibleItems filters them for
 * ContentRecyclerData, and showHeader decides whether a header row comes first.
 */
package com.drabevik.max.cleaner.booster;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SettingsSection {
    private int                                               titleRes;
    private boolean                                           showHeader;
    private List<ItemAdapter<? extends RecyclerView.ViewHolder>> items = new ArrayList<>();

    public SettingsSection(int titleRes) {
        // The one-argument form shows a header.
        this(titleRes, true);
    }

    public SettingsSection(int titleRes, boolean showHeader) {
        this.titleRes = titleRes;
        this.showHeader = showHeader;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    /**
     * Keeps rows whose isEmpty returns true. For example, NotificationSettingItem is kept while
     * AppBuildInfoItem is dropped. Each call returns a new list, or null when no row passes, which
     * makes ContentRecyclerData skip the section.
     */
    public List<ItemAdapter<? extends RecyclerView.ViewHolder>> getVisibleItems() {
        List<ItemAdapter<? extends RecyclerView.ViewHolder>> visibleItems = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            ItemAdapter<? extends RecyclerView.ViewHolder> card = items.get(i);
            if (card.isEmpty()) {
                visibleItems.add(card);
            }
        }
        return visibleItems.size() <= 0 ? null : visibleItems;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public void addItem(ItemAdapter<? extends RecyclerView.ViewHolder> item) {
        // Null rows are ignored, so getVisibleItems never calls isEmpty on null.
        if (item == null) {
            return;
        } else {
            items.add(item);
        }
    }
}
