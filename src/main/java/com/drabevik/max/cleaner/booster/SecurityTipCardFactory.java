/*
 * Supplies a settings row that starts a virus database update check when tapped. The updater
 * created on tap is kept in a field so release can call dismissAll on it and drop the reference.
 */
package com.drabevik.max.cleaner.booster;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class SecurityTipCardFactory implements ItemAdapter {

    private VirusDatabaseUpdater virusDatabaseUpdater;

    @Override
    public int getLayoutId() {
        return SettingViewHolder.getLayoutId();
    }

    @Override
    public void release() {
        // The field is cleared afterwards, so a second release does nothing.
        if (virusDatabaseUpdater != null) {
            virusDatabaseUpdater.dismissAll();
            virusDatabaseUpdater = null;
        }
    }

    @Override
    public SettingViewHolder onCreateViewHolder(Context context, ContentRecyclerData adapter, ViewGroup parent) {
        return new SettingViewHolder(SettingViewHolder.inflate(context));
    }

    @Override
    public void onBindViewHolder(final Context context, ContentRecyclerData adapter, RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SettingViewHolder) {
            final SettingViewHolder settingHolder = (SettingViewHolder) holder;
            settingHolder.titleView.setText(context.getResources().getString(R.string.acq));
            // Clearing the summary stops a recycled holder from keeping earlier text.
            settingHolder.summaryView.setText("");

            settingHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The bind context must be an Activity or this cast throws; each tap replaces
                    // the stored updater, so release reaches only the latest one.
                    virusDatabaseUpdater = new VirusDatabaseUpdater(((Activity) context));
                    virusDatabaseUpdater.startUpdateCheck();
                }
            });
        }
    }

    @Override
    public boolean isEmpty() {
        return true;
    }
}
