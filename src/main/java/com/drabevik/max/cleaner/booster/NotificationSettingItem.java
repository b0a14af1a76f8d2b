/*
 * Settings row whose title comes from a string resource and whose tap opens
 * SettingNotificationActivity. The summary is cleared on every bind. It shares SettingViewHolder's
 * layout with the other plain settings rows and has nothing to release.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.setting.SettingNotificationActivity;

public class NotificationSettingItem implements ItemAdapter {

    @Override
    public int getLayoutId() {
        return SettingViewHolder.getLayoutId();
    }

    @Override
    public SettingViewHolder onCreateViewHolder(Context context, ContentRecyclerData rcData, ViewGroup parent) {
        return new SettingViewHolder(SettingViewHolder.inflate(context));
    }

    @Override
    public void onBindViewHolder(final Context context, final ContentRecyclerData rcData, RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SettingViewHolder) {
            SettingViewHolder settingHolder = (SettingViewHolder) holder;
            settingHolder.titleView.setText(context.getResources().getString(R.string.abm));
            settingHolder.summaryView.setText("");
            // The listener is set on every bind, replacing the one a reused holder carried. The
            // activity is launched with the context given to bind.
            settingHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, SettingNotificationActivity.class));
                }
            });
        }
    }

    @Override
    public boolean isEmpty() {
        // Returning true is what keeps this row in the result of SettingsSection.getVisibleItems.
        return true;
    }

    @Override
    public void release() {
        // Nothing to do
    }
}
