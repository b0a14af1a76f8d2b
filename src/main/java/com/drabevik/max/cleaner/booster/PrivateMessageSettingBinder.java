/*
 * ItemAdapter for one settings row: a switch that turns the blocked-notification organizer on and
 * off. Binding shows the title, the summary and the current enabled state, and a tap anywhere on
 * the row container flips it. Turning it on needs notification access. Without access, the tap
 * opens PrivateMessageActivity and leaves the switch off. With access, both the switch and the
 * stored flag go on.
 */
package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tormerio.app.framework.HSApplication;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.privatemessage.homepage.PrivateMessageActivity;

public class PrivateMessageSettingBinder implements ItemAdapter {

    private Handler mainHandler;

    @Override
    public boolean isEmpty() {
        // Returns true on API 18 (JELLY_BEAN_MR2) and up, false below.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    @Override
    public int getLayoutId() {
        return NotificationOrganizerViewHolder.getLayoutId();
    }

    @Override
    public void release() {
        // Drops the handler; the next bind creates a new one.
        mainHandler = null;
    }

    @Override
    public NotificationOrganizerViewHolder onCreateViewHolder(Context context, ContentRecyclerData parent, ViewGroup viewGroup) {
        return new NotificationOrganizerViewHolder(NotificationOrganizerViewHolder.inflate(context));
    }

    @Override
    public void onBindViewHolder(final Context context, ContentRecyclerData settingsAdapter, RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left untouched.
        if (holder instanceof NotificationOrganizerViewHolder) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            final NotificationOrganizerViewHolder switchHolder = (NotificationOrganizerViewHolder) holder;
            switchHolder.titleView.setText(context.getResources().getString(R.string.yj));
            switchHolder.summaryView.setText(context.getResources().getString(R.string.jf));
            // The initial state comes from the stored flag, so a rebind always reflects what the
            // provider holds.
            switchHolder.switchView.setChecked(BlockedNotificationProvider.isOrganizerEnabled());
            switchHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The switch's current checked state decides the direction, and setChecked
                    // paired with setOrganizerEnabled keeps the view and the flag in step.
                    if (switchHolder.switchView.isChecked()) {
                        switchHolder.switchView.setChecked(false);
                        BlockedNotificationProvider.setOrganizerEnabled(false);
                    } else {
                        if (!BlockedNotificationProvider.isNotificationAccessGranted()) {
                            // Started from the application context, which is why
                            // FLAG_ACTIVITY_NEW_TASK is set; the extra marks Settings as the entry
                            // point.
                            Intent intent = new Intent(HSApplication.getContext(), PrivateMessageActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "Settings");
                            HSApplication.getContext().startActivity(intent);
                        } else {
                            switchHolder.switchView.setChecked(true);
                            BlockedNotificationProvider.setOrganizerEnabled(true);
                        }
                        // Logged in both turn-on branches, including when only the access screen
                        // was opened.
                        AnalyticsLogger.logEvent("NotiOrganizer_ActivateSuccessfully", new String[]{"Entrance", "Setting"});
						AutopilotLogger.logTopicEvent("topic-1531308913490-415", "organizer_all_activation");
                    }
                }
            });

        }
    }
}
