/*
 * Supplies a settings row with a switch that mirrors the user's auto-clean setting. Binding reads
 * the setting into the switch. A tap anywhere on the row flips the switch, saves the new state
 * through SettingProvider and logs it as On or Off.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.setting.SettingProvider;

public class AutoCleanSwitchItemModule implements ItemAdapter {
    @Override
    public boolean isEmpty() {
        return RemoteConfig.getBooleanVariation("topic-77b84z5p2", "if_process_open", false);
    }

    @Override
    public int getLayoutId() {
        return NotificationOrganizerViewHolder.getLayoutId();
    }

    @Override
    public NotificationOrganizerViewHolder onCreateViewHolder(Context ctx, ContentRecyclerData settingsAdapter, ViewGroup container) {
        return new NotificationOrganizerViewHolder(NotificationOrganizerViewHolder.inflate(ctx));
    }

    @Override
    public void onBindViewHolder(final Context ctx, ContentRecyclerData settingsAdapter, final RecyclerView.ViewHolder onItemViewBounded, int position) {
        if (onItemViewBounded instanceof NotificationOrganizerViewHolder) {
            final NotificationOrganizerViewHolder holder = (NotificationOrganizerViewHolder) onItemViewBounded;
            holder.titleView.setText(ctx.getResources().getString(R.string.akz));
            // The setting is reread on every bind, so a recycled row shows the currently stored
            // value.
            holder.switchView.setChecked(SettingProvider.isAutoCleanOpened(ctx));
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The switch is toggled first, and the save and the log both read isChecked
                    // afterwards, so they record the new state; for example, an unchecked switch
                    // becomes checked and "On" is logged.
                    holder.switchView.setChecked(!holder.switchView.isChecked());
                    SettingProvider.setAutoCleanSwitch(ctx, holder.switchView.isChecked());
                    AnalyticsLogger.logEvent("AutoClean_Switch_Clicked", new String[]{"status", holder.switchView.isChecked() ? "On" : "Off"});
                }
            });
        }
    }

    @Override
    public void release() {
    }
}
