/*
 * Builds the settings row for a second stored flag, read through
 * SettingProvider.isResidualJunkOpened and written through setResidualJunkSwitch, on the shared
 * NotificationOrganizerViewHolder. Binding sets title and summary from resources, makes the switch
 * visible and checks it to the stored value. A tap on the row inverts the switch, saves that value
 * and logs an analytics event only when the result is off.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.setting.SettingProvider;

public class AppUninstallSettingItem implements ItemAdapter {
    @Override
    public int getLayoutId() {
        return NotificationOrganizerViewHolder.getLayoutId();
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isEmpty() {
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
        if (u instanceof NotificationOrganizerViewHolder) {
            final NotificationOrganizerViewHolder switchHolder = (NotificationOrganizerViewHolder) u;
            switchHolder.titleView.setText(context.getResources().getString(R.string.abr));
            switchHolder.summaryView.setText(context.getResources().getString(R.string.aar));
            // The switch is forced visible because a shared NotificationOrganizerViewHolder may come from a row
            // that hid it.
            switchHolder.switchView.setVisibility(View.VISIBLE);
            // The checked state is re-read from storage on every bind, so a recycled holder never
            // keeps a previous row's value.
            switchHolder.switchView.setChecked(SettingProvider.isResidualJunkOpened(context));
            switchHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is replaced on each bind and captures this holder and context,
                    // so a tap acts on the row currently bound; the stored value equals the switch
                    // after the flip.
                    switchHolder.switchView.setChecked(!switchHolder.switchView.isChecked());
                    SettingProvider.setResidualJunkSwitch(context, switchHolder.switchView.isChecked());
                    if (!switchHolder.switchView.isChecked()) {
                        AnalyticsLogger.logEvent("App_Uninstalled_Setting_Closed");
                    }
                }
            });
        }
    }
}
