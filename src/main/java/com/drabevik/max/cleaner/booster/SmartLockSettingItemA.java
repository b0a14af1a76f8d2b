/*
 * List row adapter for the smart charging switch. Binding shows the stored setting, and a tap
 * flips the switch, saves it through SettingProvider and refreshes the whole adapter. isEmpty
 * reports true under any of four upgrade or prior-use conditions.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.setting.SettingProvider;

public class SmartLockSettingItemA implements ItemAdapter {
    @Override
    public int getLayoutId() {
        return NotificationOrganizerViewHolder.getLayoutId();
    }

    @Override
    public void release() {

    }

    @Override
    public void onBindViewHolder(final Context context, final ContentRecyclerData adapter, RecyclerView.ViewHolder holder, int position) {
        // Other holder types are left untouched, so the row binds only into the view holder this
        // adapter creates.
        if (holder instanceof NotificationOrganizerViewHolder) {
            final NotificationOrganizerViewHolder viewHolder = (NotificationOrganizerViewHolder) holder;

            viewHolder.titleView.setText(context.getResources().getString(R.string.aak));
            viewHolder.switchView.setChecked(SettingProvider.isSmartChargingOpen(context));

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The switch is flipped first so that the saved value is the new state, and
                    // notifyDataSetChanged then makes every row rebind from the stored settings.
                    viewHolder.switchView.setChecked(!viewHolder.switchView.isChecked());
                    SettingProvider.setSmartChargingSwitch(context, viewHolder.switchView.isChecked(), 3);
                    adapter.notifyDataSetChanged();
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
        // True as soon as the smart locker was force-opened or upgraded from the old version, or
        // once smart charging or the smart locker was ever turned on.
        return SmartLockerUpgrader.isSmartLockerForceOpened() || SmartLockerUpgrader.isUpgradedFromOldSmartLocker() || SettingProvider.wasSmartChargingOpenedBefore(HSApplication.p()) || SettingProvider.wasSmartLockerOpenedBefore(HSApplication.p());
    }
}
