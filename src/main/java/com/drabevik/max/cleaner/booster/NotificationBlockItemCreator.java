/*
 * Provides the settings-list row whose switch turns notification blocking on and off. Binding
 * fills the title, summary and switch from the stored blocking state. A tap turns blocking off at
 * once, or turns it on if notification-listener access is already granted. Without access, the tap
 * opens the system settings and polls on a main-thread handler until access appears, the tries run
 * out or the host activity finishes. The handler is created lazily on the first bind and cleared
 * by release(); a queued poll checks it for null before posting itself again.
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
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.junknotification.NotificationListenerProcessActivity;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;

public class NotificationBlockItemCreator implements ItemAdapter {
    /**
     * Main-looper handler shared by every row this creator binds. It is null before the first bind
     * and after release().
     */
    Handler handler;


    @Override
    public int getLayoutId() {
        return NotificationOrganizerViewHolder.getLayoutId();
    }


    @Override
    public void release() {
        // Clearing the handler leaves a poll that is already queued in place, but when that poll
        // fires it sees null and does not post itself again.
        handler = null;
    }


    @Override
    public NotificationOrganizerViewHolder onCreateViewHolder(Context context, ContentRecyclerData dataAdapter, ViewGroup parent) {
        return new NotificationOrganizerViewHolder(NotificationOrganizerViewHolder.inflate(context));
    }


    @Override
    public void onBindViewHolder(final Context context, final ContentRecyclerData dataAdapter, RecyclerView.ViewHolder viewHolder, int index) {
        // Other holder types are skipped silently, so this creator only ever changes its own row
        // type.
        if (!(viewHolder instanceof NotificationOrganizerViewHolder)) {
            return;
        }

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        final NotificationOrganizerViewHolder switchViewHolder = (NotificationOrganizerViewHolder) viewHolder;
        switchViewHolder.titleView.setText(context.getResources().getString(R.string.em));
        switchViewHolder.summaryView.setText(context.getResources().getString(R.string.jf));
        // The switch is reset from the provider on every bind, so a recycled row never keeps a
        // stale checked state.
        switchViewHolder.switchView.setChecked(BlockedNotificationProvider.isBlockEnabled());

        switchViewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The direction comes from the switch's visible state, not from a fresh read of
                // the provider.
                if (switchViewHolder.switchView.isChecked()) {
                    switchViewHolder.switchView.setChecked(false);
                    BlockedNotificationProvider.setBlockEnabled(false);
                } else {
                    // Read before blocking is enabled, so the blocked-notifications screen opens
                    // only when the provider reports that blocking had not been enabled before.
                    final boolean originalBlockingState = BlockedNotificationProvider.hasBlockBeenEnabled();

                    if (NotificationListenerChecker.isNotificationListenerEnabled(HSApplication.p())) {
                        switchViewHolder.switchView.setChecked(true);
                        BlockedNotificationProvider.setBlockEnabled(true);
                        if (!originalBlockingState) {
                            Intent blockedIntent = new Intent(HSApplication.p(), OrganizerBlockedActivity.class);
                            // NEW_TASK is required because the activity is started from the
                            // application context rather than from an activity.
                            blockedIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            blockedIntent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "Settings");
                            HSApplication.p().startActivity(blockedIntent);
                        }
                        AnalyticsLogger.logEvent("NotiOrganizer_ActivateSuccessfully", "Entrance", "Setting");
                        AutopilotLogger.logTopicEvent("topic-1531308913490-415", "organizer_all_activation");
                    } else {
                        if (handler != null) {
                            // Removes every pending callback on the shared handler, so repeated
                            // taps never leave two polls running at once.
                            handler.removeCallbacksAndMessages(null);
                            // Polls every 2 seconds, up to 60 times, until the listener permission is granted
                            handler.postDelayed(new Runnable() {
                                // Captured when the tap builds the runnable, before the first 2 s
                                // delay, so it reflects the state from before this activation
                                // attempt.
                                private final boolean originalState = BlockedNotificationProvider.hasBlockBeenEnabled();
                                private int count = 0;

                                @Override
                                public void run() {
                                    // The first run sets count to 1 at about 2 s. The poll posts
                                    // itself again while count < 60, so the last check lands at
                                    // about 120 s.
                                    count++;
                                    if (NotificationListenerChecker.isNotificationListenerEnabled(HSApplication.p())) {
                                        // Once access is granted, the poll closes the hint and the
                                        // listener helper screen and lifts the Settings app-lock
                                        // exemption before it enables blocking.
                                        PermissionHintTipManager.getInstance().dismissHintTip();
                                        AppLockProvider.removeIgnoredPackage("com.android.settings");
                                        NotificationListenerProcessActivity.finishExistingInstance();
                                        switchViewHolder.switchView.setChecked(true);
                                        BlockedNotificationProvider.setBlockEnabled(true);
                                        if (!originalState) {
                                            Intent blockedIntent = new Intent(HSApplication.p(), OrganizerBlockedActivity.class);
                                            blockedIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            blockedIntent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "Settings");
                                            HSApplication.p().startActivity(blockedIntent);
                                        }
                                        AnalyticsLogger.logEvent("NotiOrganizer_ActivateSuccessfully", "Entrance", "Setting");
                                        AutopilotLogger.logTopicEvent("topic-1531308913490-415", "organizer_all_activation");
                                    } else {
                                        // The bound context must be an HSAppCompatActivity or this
                                        // cast throws. Polling stops when that activity is
                                        // finishing, because the row it updates is going away.
                                        if (((HSAppCompatActivity) context).isFinishing()) {
                                            AppLockProvider.removeIgnoredPackage("com.android.settings");
                                            return;
                                        }
                                        if (count < 60 && handler != null) {
                                            handler.postDelayed(this, 2000);
                                        } else {
                                            AppLockProvider.removeIgnoredPackage("com.android.settings");
                                        }
                                    }

                                }
                            }, 2000);
                        }
                        // Settings stays on the app-lock ignore list while the user grants access.
                        // The poll removes it on success, after the last try, or when the activity finishes.
                        AppLockProvider.addIgnoredPackage("com.android.settings");
                        // Opens the settings screen only after the poll and the app-lock exemption
                        // are in place, so the first check runs while the user is on that screen.
                        NotificationListenerProcessActivity.openOrganizerOrListenerSettings();
                        AnalyticsLogger.logEvent("NotiOrganizer_AuthorizedPageViewed", "Entrance", "Setting");
                        String tip = HSApplication.p().getString(R.string.za, HSApplication.p().getString(R.string.co));
                        PermissionHintTipManager.getInstance().showPermissionHint(HSApplication.p(), tip, 1002);
                    }
                }
            }
        });
    }


    @Override
    public boolean isEmpty() {
        // Returns true only on API 18 or higher, where notification listeners exist, and only when
        // the organizer reports itself available.
        return Build.VERSION.SDK_INT >= 18 && NotificationOrganizerUtils.isOrganizerAvailable();
    }

}
