package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.chargingimprover.setting.ChargingImproverSettingActivity;

/**
 * Settings row that only opens the charging improver settings screen. Its switch is hidden.
 */
public class ChargingImproverSettingsEntryItem implements ItemAdapter {
    @Override
    public int getLayoutId() {
        return NotificationOrganizerViewHolder.getLayoutId();
    }

    @Override
    public void onBindViewHolder(final Context context, ContentRecyclerData adapter, RecyclerView.ViewHolder holder, int position) {
        NotificationOrganizerViewHolder switchHolder = (NotificationOrganizerViewHolder) holder;
        switchHolder.switchView.setVisibility(View.GONE);
        switchHolder.titleView.setText(context.getResources().getString(R.string.am3));
        switchHolder.summaryView.setText(context.getResources().getString(R.string.am2));

        switchHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no FLAG_ACTIVITY_NEW_TASK, so the context needs to be an Activity.
                context.startActivity(new Intent(context, ChargingImproverSettingActivity.class));
            }
        });
    }

    @Override
    public void release() {

    }

    @Override
    public NotificationOrganizerViewHolder onCreateViewHolder(Context context, ContentRecyclerData adapter, ViewGroup parent) {
        return new NotificationOrganizerViewHolder(NotificationOrganizerViewHolder.inflate(context));
    }

    @Override
    public boolean isEmpty() {
        // False only when the clean type is 1 and the feature is not yet opened.
        return ChargingImproverPrefs.getCleanType() != 1 || ChargingImproverPrefs.isChargingImproverOpened();
    }
}
