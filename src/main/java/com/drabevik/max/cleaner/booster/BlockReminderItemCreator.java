/*
 * Builds a settings row whose switch turns the blocker reminder on or off. onCreateViewHolder
 * inflates a NotificationOrganizerViewHolder. onBindViewHolder fills its title and summary from
 * string resources, shows the saved state from SettingProvider and puts a click handler on the
 * whole row. Turning the reminder on outside fullscreen app-launch mode goes through
 * CallAssistantPromoteActivity instead of flipping the switch here, while every other change is
 * written straight to SettingProvider.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.callassistant.CallAssistantPromoteActivity;
import com.bridazo.test.module.setting.SettingProvider;

public class BlockReminderItemCreator implements ItemAdapter {

    /**
     * Returns NotificationOrganizerViewHolder's layout id rather than a count.
     */
    @Override
    public int getLayoutId() {
        return NotificationOrganizerViewHolder.getLayoutId();
    }

    /**
     * Holds no resources, so there is nothing to free.
     */
    @Override
    public void release() {

    }

    @Override
    public NotificationOrganizerViewHolder onCreateViewHolder(Context context, ContentRecyclerData adapter, ViewGroup parent) {
        return new NotificationOrganizerViewHolder(NotificationOrganizerViewHolder.inflate(context));
    }

    @Override
    public void onBindViewHolder(final Context context, ContentRecyclerData adapter, RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left untouched.
        if (holder instanceof NotificationOrganizerViewHolder) {
            final NotificationOrganizerViewHolder switchViewHolder = (NotificationOrganizerViewHolder) holder;
            switchViewHolder.titleView.setText(context.getResources().getString(R.string.aab));
            switchViewHolder.summaryView.setText(context.getResources().getString(R.string.aac));
            switchViewHolder.switchView.setChecked(SettingProvider.isBlockerReminderOpen(context));
            switchViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state is the inverse of the stored one, read at click time so a
                    // change made elsewhere since binding is taken into account.
                    boolean open = SettingProvider.isBlockerReminderOpen(context) ? false : true;
                    // Turning on outside fullscreen mode opens the promote screen with a flag
                    // limiting it to this one switch; the switch and setting are not changed here,
                    // so the row keeps its old state until it is bound again.
                    if (open && !ActivityHelper.isFullscreenAppLaunch()) {
                        Intent intent = new Intent(context, CallAssistantPromoteActivity.class);
                        intent.putExtra("INTENT_EXTRA_SWITCH_BLOCKER_REMINDER_ONLY", true);
                        context.startActivity(intent);
                    } else {
                        switchViewHolder.switchView.setChecked(open);
                        SettingProvider.setBlockerReminderSwitch(context, open);
                        // Only switching off is logged.
                        if (!open) {
                            AnalyticsLogger.logEvent("Setting_CallAss_TurnOff", new String[]{"SwitchType", "BlockReminder"});
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean isEmpty() {
        return ActivityHelper.isCallAssistantOpened();
    }

}
