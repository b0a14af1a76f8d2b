/*
 * Adapter for the settings-list row that turns the notification organizer on or off. On bind it
 * fills the row and makes the whole container a toggle. Switching off simply disables the
 * organizer. Switching on enables it at once if notification-listener access is already granted.
 * Otherwise it opens the access settings, shows a hint and polls every two seconds until access
 * appears, the screen finishes or the tries run out. The polling is tied to the handler field:
 * release clears it, and the loop then stops rescheduling. While polling, the settings package
 * sits on an ignore list kept by AppLockProvider.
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
import com.bridazo.test.module.junknotification.homepage.JunkNotificationActivity;

public class NotificationOrganizerCardFactory implements ItemAdapter {
    /**
     * Created lazily on the first bind and set to null by release. The null check in the polling
     * runnable uses this to stop the loop.
     */
    Handler handler;

    @Override
    public int getLayoutId() {
        // Layout is owned by the view holder so both sides agree on the row resource.
        return NotificationOrganizerViewHolder.getLayoutId();
    }

    @Override
    public void release() {
        this.handler = null;
    }

    @Override
    public NotificationOrganizerViewHolder onCreateViewHolder(Context context, ContentRecyclerData adapter, ViewGroup parent) {
        // The new row is inflated with no parent.
        return new NotificationOrganizerViewHolder(NotificationOrganizerViewHolder.inflate(context));
    }

    @Override
    public void onBindViewHolder(final Context context, ContentRecyclerData adapter, RecyclerView.ViewHolder viewHolder, int position) {
        // Holders of any other class are left untouched.
        if (viewHolder instanceof NotificationOrganizerViewHolder) {
            if (handler == null)
                handler = new Handler(Looper.getMainLooper());

            final NotificationOrganizerViewHolder switchHolder = (NotificationOrganizerViewHolder) viewHolder;
            switchHolder.titleView.setText(context.getResources().getString(R.string.em));
            switchHolder.summaryView.setText(
                context.getResources().getString(R.string.jf));
            // The switch mirrors the stored organizer state on each bind, so a recycled row shows
            // the current value.
            switchHolder.switchView.setChecked(BlockedNotificationProvider.isOrganizerEnabled());
            switchHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap reads the switch's state rather than the provider, so the toggle
                    // goes by what the row shows.
                    if (switchHolder.switchView.isChecked()) {
                        switchHolder.switchView.setChecked(false);
                        BlockedNotificationProvider.setOrganizerEnabled(false);
                    } else {
                        // Captured before enabling so that the organizer screen opens only the
                        // first time the organizer is ever turned on.
                        final boolean promoted = BlockedNotificationProvider.hasOrganizerBeenEnabled();

                        if (NotificationListenerChecker.isNotificationListenerEnabled(HSApplication.p())) {
                            switchHolder.switchView.setChecked(true);
                            BlockedNotificationProvider.setOrganizerEnabled(true);
                            // On a first activation the organizer screen is opened from the
                            // application context, which is why NEW_TASK is needed.
                            if (!promoted) {
                                Intent intent = new Intent(HSApplication.p(), JunkNotificationActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "Settings");
                                HSApplication.p().startActivity(intent);
                            }
                            AnalyticsLogger.logEvent("NotiOrganizer_ActivateSuccessfully", new String[]{
                                "Entrance", "Setting"
                            });
                            AutopilotLogger.logTopicEvent("topic-1531308913490-415", "organizer_all_activation");
                        } else {
                            // After release the handler is null, so no polling starts, yet the
                            // settings page below is still opened.
                            if (handler != null) {
                                // Clears any earlier polling loop so repeated taps never run two
                                // loops at once.
                                handler.removeCallbacksAndMessages(null);
                                // Poll every two seconds until the notification listener permission is granted
                                handler.postDelayed(new Runnable() {
                                    // Read when the runnable is created, so a first activation is
                                    // judged by the state before the user went to settings.
                                    private boolean initiallyPromoted = BlockedNotificationProvider.hasOrganizerBeenEnabled();
                                    private int attempts = 0;

                                    @Override
                                    public void run() {
                                        // Counts checks, including the one that finds access
                                        // granted.
                                        attempts++;
                                        if (NotificationListenerChecker.isNotificationListenerEnabled(HSApplication.p())) {
                                            PermissionHintTipManager.getInstance().dismissHintTip();
                                            // Access is granted, so the settings package added
                                            // below no longer needs to be ignored.
                                            AppLockProvider.removeIgnoredPackage("com.android.settings");
                                            NotificationListenerProcessActivity.finishExistingInstance();
                                            switchHolder.switchView.setChecked(true);
                                            BlockedNotificationProvider.setOrganizerEnabled(true);
                                            if (!initiallyPromoted) {
                                                Intent intent = new Intent(HSApplication.p(), JunkNotificationActivity.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "Settings");
                                                HSApplication.p().startActivity(intent);
                                            }
                                            AnalyticsLogger.logEvent("NotiOrganizer_ActivateSuccessfully", new String[]{
                                                "Entrance", "Setting"
                                            });
                                            AutopilotLogger.logTopicEvent("topic-1531308913490-415", "organizer_all_activation");
                                        } else {
                                            // At most 60 tries 2 s apart, about two minutes. After
                                            // that, or once the screen is finishing, the settings
                                            // package is taken off the ignore list.
                                            if (!((HSAppCompatActivity) context).isFinishing() && attempts < 60 && handler != null) {
                                                handler.postDelayed(this, 2000L);
                                            } else {
                                                AppLockProvider.removeIgnoredPackage("com.android.settings");
                                            }
                                        }
                                    }
                                }, 2000L);
                            }

                            // Runs right after the first check is queued and before it fires two
                            // seconds later, so the ignore entry is in place while the user is in
                            // settings.
                            AppLockProvider.addIgnoredPackage("com.android.settings");
                            NotificationListenerProcessActivity.openOrganizerOrListenerSettings();
                            AnalyticsLogger.logEvent("NotiOrganizer_AuthorizedPageViewed", new String[]{
                                "Entrance", "Setting"
                            });
                            // The hint text is formatted with another string resource and shown
                            // with id 1002.
                            String hint = HSApplication.p().getString(R.string.za, HSApplication.p().getString(R.string.co));
                            PermissionHintTipManager.getInstance().showPermissionHint(HSApplication.p(), hint, 1002);
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean isEmpty() {
        // Returns true only on API 18 or later when the organizer interstitial is enabled in
        // config. The result is not tied to any row data.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && NotificationOrganizerConfig.isInterstitialEnabled();
    }
}
