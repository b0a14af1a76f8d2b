/*
 * Supplies a settings-list row for the auto-clean alarm. The list calls isEmpty and getLayoutId,
 * creates the row with onCreateViewHolder, and then onBindViewHolder fills the row's texts and
 * wires a tap that opens AutoCleanAlarmSettingActivity and logs an analytics event.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.autoclean.AutoCleanAlarmSettingActivity;

public class AutoCleanAlarmItemModule implements ItemAdapter {
    @Override
    public boolean isEmpty() {
        return RemoteConfig.getBooleanVariation("topic-77b84z5p2", "if_process_open", false);
    }

    @Override
    public int getLayoutId() {
        return SettingViewHolder.getLayoutId();
    }

    @Override
    public SettingViewHolder onCreateViewHolder(Context ctx, ContentRecyclerData settingsAdapter, ViewGroup container) {
        return new SettingViewHolder(SettingViewHolder.inflate(ctx));
    }

    @Override
    public void onBindViewHolder(final Context ctx, ContentRecyclerData settingsAdapter, final RecyclerView.ViewHolder onItemViewBounded, int position) {
        // Binding only acts on a SettingViewHolder; any other holder type is left untouched.
        if (onItemViewBounded instanceof SettingViewHolder) {
            SettingViewHolder holder = (SettingViewHolder) onItemViewBounded;
            holder.summaryView.setText(ctx.getResources().getString(R.string.aky));
            // The title is set to an empty string, which leaves the summary as the row's only
            // text.
            holder.titleView.setText("");
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent alarmSetIntent = new Intent(ctx, AutoCleanAlarmSettingActivity.class);
                    ctx.startActivity(alarmSetIntent);
                    AnalyticsLogger.logEvent("AutoClean_AppSet_Clicked");
                }
            });
        }
    }

    @Override
    public void release() {
    }
}
