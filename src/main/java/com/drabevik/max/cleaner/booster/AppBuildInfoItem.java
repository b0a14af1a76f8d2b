/*
 * Shows one settings row with a fixed build label as its title and an empty summary. The row
 * cannot be clicked and holds no state. It uses SettingViewHolder's shared layout, so RecyclerView
 * gives it the same view type as the other SettingViewHolder rows.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class AppBuildInfoItem implements ItemAdapter {

    @Override
    public int getLayoutId() {
        return SettingViewHolder.getLayoutId();
    }

    @Override
    public SettingViewHolder onCreateViewHolder(Context context, ContentRecyclerData rcData, ViewGroup parent) {
        return new SettingViewHolder(SettingViewHolder.inflate(context));
    }

    @Override
    public void onBindViewHolder(Context context, ContentRecyclerData data, RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SettingViewHolder) {
            SettingViewHolder infoViewHolder = (SettingViewHolder) holder;
            String appInfo = "App: HEAD_cac464f5_unmodified";
            infoViewHolder.titleView.setText(appInfo);
            infoViewHolder.summaryView.setText("");
            // Holders of this layout are reused by rows that set click listeners, so clickability
            // is switched off on each bind.
            infoViewHolder.container.setClickable(false);
        }
    }

    @Override
    public boolean isEmpty() {
        // SettingsSection.getVisibleItems keeps only rows whose isEmpty returns true, so this row
        // is left out of any section it is added to.
        return false;
    }

    @Override
    public void release() {
        // Nothing to do
    }
}
