/*
 * Settings-list row for the notification toggle. onBindViewHolder shows the stored switch state
 * from SettingProvider. A tap anywhere on the row flips the switch, writes the new value back
 * through SettingProvider, and logs Toggle_On or Toggle_Off.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.setting.SettingProvider;

public class ToggleSettingItem implements ItemAdapter {
    @Override
    public NotificationOrganizerViewHolder onCreateViewHolder(Context context, ContentRecyclerData parent, ViewGroup viewGroup) {
        return new NotificationOrganizerViewHolder(NotificationOrganizerViewHolder.inflate(context));
    }

    @Override
    public void onBindViewHolder(final Context context, ContentRecyclerData parent, final RecyclerView.ViewHolder vh, int pos) {
        final NotificationOrganizerViewHolder holder = (NotificationOrganizerViewHolder) vh;
        holder.titleView.setText(context.getResources().getString(R.string.abo));
        holder.switchView.setChecked(SettingProvider.isNotificationToggleOpened(context));
        holder.container.setAlpha(1.0f);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch is flipped first, and its new checked state is then read for both the
                // write and the event, so all three agree. NotificationToggleManager re-reads this
                // setting whenever its observed settings URI changes.
                holder.switchView.setChecked(!holder.switchView.isChecked());
                SettingProvider.setNotificationToggleSwitch(context, holder.switchView.isChecked());
                if (holder.switchView.isChecked()) {
                    Analytics.logEvent("Toggle_On");
                } else {
                    Analytics.logEvent("Toggle_Off");
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return NotificationOrganizerViewHolder.getLayoutId();
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public void release() {

    }
}
