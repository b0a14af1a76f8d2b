/*
 * Supplies one settings row for a recycler list on the shared NotificationOrganizerViewHolder. It
 * fills title and summary from string resources and checks the switch to a stored flag read
 * through SettingProvider.isApkRemovalOpened. Tapping the row flips the switch, writes the new
 * state through setApkRemovalSwitch and logs an analytics event when the flag is turned off.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.setting.SettingProvider;

public class AppInstallSettingItem implements ItemAdapter {
    @Override
    public int getLayoutId() {
        // The layout id doubles as the view type, so every row using NotificationOrganizerViewHolder shares
        // recycled holders.
        return NotificationOrganizerViewHolder.getLayoutId();
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isEmpty() {
        // Returns true unconditionally, whatever the stored setting.
        return true;
    }

    @Override
    public NotificationOrganizerViewHolder onCreateViewHolder(Context context, ContentRecyclerData
            settingsAdapter, ViewGroup viewGroup) {
        return new NotificationOrganizerViewHolder(NotificationOrganizerViewHolder.inflate(context));
    }

    @Override
    public void onBindViewHolder(final Context context, ContentRecyclerData settingsAdapter,
                                 RecyclerView.ViewHolder u, int i) {
        // Binding is skipped for any other holder type, so the row stays unfilled if the adapter
        // hands over a mismatched holder.
        if (u instanceof NotificationOrganizerViewHolder) {
            final NotificationOrganizerViewHolder switchHolder = (NotificationOrganizerViewHolder) u;
            switchHolder.titleView.setText(context.getResources().getString(R.string.aa_));
            switchHolder.summaryView.setText(context.getResources().getString(R.string.aaq));
            switchHolder.switchView.setChecked(SettingProvider.isApkRemovalOpened(context));
            switchHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The switch is flipped first and its new value is what gets saved, so the UI
                    // and the stored setting move together; e.g. checked becomes unchecked, false
                    // is stored and the close event is logged.
                    switchHolder.switchView.setChecked(!switchHolder.switchView.isChecked());
                    SettingProvider.setApkRemovalSwitch(context, switchHolder.switchView.isChecked());
                    if (!switchHolder.switchView.isChecked()) {
                        AnalyticsLogger.logEvent("App_Install_Setting_Closed");
                    }
                }
            });
        }

    }
}
