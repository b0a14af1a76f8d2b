/*
 * List row adapter for the smart locker switch. Binding reads the stored setting into the switch,
 * and a tap flips it, logs a close event when it turns off and saves the new state through
 * SettingProvider, without refreshing the rest of the list.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.setting.SettingProvider;

public class SmartLockSettingItemB implements ItemAdapter {
    @Override
    public int getLayoutId() {
        return NotificationOrganizerViewHolder.getLayoutId();
    }

    @Override
    public void release() {

    }

    @Override
    public void onBindViewHolder(final Context context, ContentRecyclerData adapter, RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NotificationOrganizerViewHolder) {
            final NotificationOrganizerViewHolder viewHolder = (NotificationOrganizerViewHolder) holder;

            viewHolder.titleView.setText(context.getResources().getString(R.string.acy));
            // The stored setting is read on every bind, so a rebind replaces whatever state an
            // earlier tap left on the switch.
            viewHolder.switchView.setChecked(SettingProvider.isSmartLockerOpen(context));

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewHolder.switchView.setChecked(!viewHolder.switchView.isChecked());
                    // The check runs after the flip, so the close event is logged only for an
                    // on-to-off tap.
                    if (!viewHolder.switchView.isChecked()) {
                        AnalyticsLogger.logEvent("SmartLock_close", new String[]{"access", "settings"});
                    }
                    // No adapter refresh follows, unlike the smart charging row, so other rows
                    // keep their bound state until they are rebound.
                    SettingProvider.setSmartLockerSwitch(context, viewHolder.switchView.isChecked());
                }
            });
        }
    }

    @Override
    public NotificationOrganizerViewHolder onCreateViewHolder(Context context, ContentRecyclerData adapter, ViewGroup parent) {
        return new NotificationOrganizerViewHolder(NotificationOrganizerViewHolder.inflate(context));
    }

    @Override
    public boolean isEmpty() {
        // Uses the same four conditions as SmartLockSettingItemA, so both rows report empty
        // together.
        return SmartLockerUpgrader.isSmartLockerForceOpened() || SmartLockerUpgrader.isUpgradedFromOldSmartLocker() || SettingProvider.wasSmartChargingOpenedBefore(HSApplication.p()) || SettingProvider.wasSmartLockerOpenedBefore(HSApplication.p());
    }
}
