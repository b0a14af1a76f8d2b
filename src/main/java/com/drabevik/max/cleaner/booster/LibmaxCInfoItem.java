/*
 * Shows one fixed label row for a second library, with the summary cleared and clicking disabled.
 * It reuses SettingViewHolder's layout and view type and has nothing to release.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public class LibmaxCInfoItem implements ItemAdapter {

    @Override
    public int getLayoutId() {
        return SettingViewHolder.getLayoutId();
    }

    @Override
    public SettingViewHolder onCreateViewHolder(Context context, ContentRecyclerData rcData, ViewGroup parent) {
        return new SettingViewHolder(SettingViewHolder.inflate(context));
    }

    @Override
    public void onBindViewHolder(Context context, ContentRecyclerData rcData, RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SettingViewHolder) {
            SettingViewHolder infoViewHolder = (SettingViewHolder) holder;
            infoViewHolder.titleView.setText("Libmax(C): HEAD_08e6129a8_unmodified");
            infoViewHolder.summaryView.setText("");
            // This resets clickability on a holder that may have been clickable when it last
            // showed a different row.
            infoViewHolder.container.setClickable(false);
        }
    }

    @Override
    public boolean isEmpty() {
        // Returning false keeps this row out of SettingsSection.getVisibleItems.
        return false;
    }

    @Override
    public void release() {
        // Nothing to do
    }
}
