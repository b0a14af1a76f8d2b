/*
 * Builds a settings row whose switch controls the call reminder. A NotificationOrganizerViewHolder
 * is inflated, then bound with a title, a two-part summary and the state stored in
 * SettingProvider. Tapping anywhere on the row computes the opposite state, and it either sends
 * the user to CallAssistantPromoteActivity to switch it on or applies the change directly and
 * saves it.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bridazo.test.module.callassistant.CallAssistantPromoteActivity;
import com.bridazo.test.module.setting.SettingProvider;

public class CallReminderItemCreator implements ItemAdapter {
    @Override
    public int getLayoutId() {
        // Returns NotificationOrganizerViewHolder's layout id rather than a count.
        return NotificationOrganizerViewHolder.getLayoutId();
    }

    /**
     * Holds no resources, so release has nothing to do.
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
        if (holder instanceof NotificationOrganizerViewHolder) {
            final NotificationOrganizerViewHolder switchViewHolder = (NotificationOrganizerViewHolder) holder;
            switchViewHolder.titleView.setText(context.getResources().getString(R.string.aaf));
            // The summary joins two string resources with a single space between them.
            switchViewHolder.summaryView.setText(context.getResources().getString(R.string.aag) + " " + context.getResources().getString(R.string.jg));
            switchViewHolder.switchView.setChecked(SettingProvider.isCallReminderOpen(context));
            switchViewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The target state is the inverse of the stored setting, read at click time
                    // rather than bind time.
                    boolean open = SettingProvider.isCallReminderOpen(context) ? false : true;
                    // Switching on outside fullscreen app-launch mode is handed to the promote
                    // screen with a flag that limits it to the call reminder; the switch is not
                    // changed here and shows its old state until the next bind.
                    if (open && !ActivityHelper.isFullscreenAppLaunch()) {
                        Intent intent = new Intent(context, CallAssistantPromoteActivity.class);
                        intent.putExtra("INTENT_EXTRA_SWITCH_CALL_REMINDER_ONLY", true);
                        context.startActivity(intent);
                    } else {
                        switchViewHolder.switchView.setChecked(open);
                        SettingProvider.setCallReminderSwitch(context, open);
                        // Only turning the reminder off is logged, tagged with the CallReminder
                        // switch type.
                        if (!open) {
                            AnalyticsLogger.logEvent("Setting_CallAss_TurnOff", new String[]{"SwitchType", "CallReminder"});
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean isEmpty() {
        // Reports true whenever the call assistant is opened.
        return ActivityHelper.isCallAssistantOpened();
    }

}
