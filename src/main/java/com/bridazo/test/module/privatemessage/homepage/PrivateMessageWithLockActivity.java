/*
 * Base for screens showing locked private messages: it asks for the password through
 * PrivateMessageUnlockActivity before showing content, and again when the screen turns on or the
 * user unlocks the device. A static session id records the launch count at which the last
 * successful unlock happened, so onStart skips the prompt while AppLaunchCounter.getLaunchCount
 * still returns that value. onActivityResult stores that id on success and finishes the screen on
 * cancel; the screen receiver is registered in onCreate and removed in onDestroy.
 */
package com.bridazo.test.module.privatemessage.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.AppLaunchCounter;
import com.drabevik.max.cleaner.booster.PrivateMessagePrefs;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.PermissionUtils;
import com.drabevik.max.cleaner.booster.AutopilotLogger;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;

public abstract class PrivateMessageWithLockActivity extends HSAppCompatActivity {
    /**
     * Static, so it is shared by every subclass; it holds -1 until the first successful unlock
     * sets it.
     */
    private static int unlockSessionId = -1;

    public static void setUnlockSessionId(int sessionId) {
        unlockSessionId = sessionId;
    }

    public static int getUnlockSessionId() {
        return unlockSessionId;
    }

    /**
     * SCREEN_OFF is registered too but fails the action check, so it does nothing; unlike onStart,
     * this path does not check hasPassword or the session id.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ((TextUtils.equals(intent.getAction(), Intent.ACTION_USER_PRESENT) || TextUtils.equals(intent.getAction(), Intent.ACTION_SCREEN_ON))
                    && !PermissionUtils.isUsageAccessDenied()
                    && PrivateMessagePrefs.hasLockedPrivateMessage()) {
                startActivityForResult(new Intent(PrivateMessageWithLockActivity.this, PrivateMessageUnlockActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        .putExtra("EXTRA_ORIGIN_NAME", getIntent().getStringExtra("EXTRA_ORIGIN_NAME"))
                        .putExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE", getString(R.string.yj)), 1000);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code used by both unlock launches in this class.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                // Storing the current launch count here is what lets onStart skip the prompt on
                // later starts while the count is unchanged.
                setUnlockSessionId(AppLaunchCounter.getLaunchCount());
                AutopilotLogger.logTopicEvent("topic-1531308913490-415", "organizer_privatemessage_detailpage_viewed");
                AnalyticsLogger.logEvent("PrivateMessage_DetailPage_Viewed", new String[]{"Content", "PrivateMessage", "Entrance",
                        getIntent().getStringExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME"), "PrivateMsg_Number",
                        String.valueOf(BlockedNotificationProvider.getBlockedNotificationCount(false))});

                AutopilotLogger.logTopicEvent("topic-1533104042751-510", "noticenter_detailpage_viewed");
                AutopilotLogger.logTopicEvent("topic-1532419478836-480", "noti_page_viewed");
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(screenReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must pair with the registerReceiver in onCreate; the receiver stays active for the whole
        // activity lifetime, not just while visible.
        unregisterReceiver(screenReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (PrivateMessagePrefs.hasLockedPrivateMessage()) {
            // Prompts only when locked messages exist, no unlock was recorded for the current
            // launch count, and a password has been set.
            if (AppLaunchCounter.getLaunchCount() != getUnlockSessionId()) {
                if (PrivateMessagePrefs.hasPassword()) {
                    startActivityForResult(new Intent(this, PrivateMessageUnlockActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                    .putExtra("EXTRA_ORIGIN_NAME", getIntent().getStringExtra("EXTRA_ORIGIN_NAME"))
                                    .putExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE", getString(R.string.yj)),
                            1000);
                }
            }
        }
    }
}
