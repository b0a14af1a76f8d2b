/*
 * Base activity that keeps safe box screens behind an unlock step. A static lastVerifiedKey holds
 * the launch count at which the user last passed the check. onStart, and a receiver for screen-on
 * and user-present broadcasts, launch an unlock screen for request 110 when the safe box is locked
 * and the current launch count differs from that key. A remote flag picks SafeBoxUnlockActivity
 * when true or SelfLockActivity when false, and the receiver covers only the false case. A
 * successful result records the launch count, and a cancelled one finishes the screen.
 */
package com.bridazo.test.module.safebox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import com.drabevik.max.cleaner.booster.AppLaunchCounter;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.AutopilotConfig;
import com.drabevik.max.cleaner.booster.PermissionUtils;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.SafeBoxHelper;
import com.drabevik.max.cleaner.booster.SafeBoxManager;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.lockscreen.SelfLockActivity;

@SuppressLint("Registered")
public class SafeBoxWithLockActivity extends HSAppCompatActivity {

    /**
     * Shared by all instances and subclasses, and -1 until the first check. Example: with launch
     * count 3 and key -1 a prompt opens; after RESULT_OK the key becomes 3, and later onStart
     * calls return early until the count changes.
     */
    private static int lastVerifiedKey = -1;
    /**
     * True while an unlock screen launched here has not yet returned RESULT_OK.
     */
    protected boolean lockPending;
    private BroadcastReceiver unlockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // SCREEN_OFF is also registered, but it falls through here without action.
            if (TextUtils.equals(intent.getAction(), Intent.ACTION_USER_PRESENT) || TextUtils.equals(intent.getAction(), Intent.ACTION_SCREEN_ON)) {
                // These are the same conditions as the flag-false branch of onStart: a new launch
                // count, an app-lock password set, and usage access not reported as denied.
                if (AppLaunchCounter.getLaunchCount() != getLastVerifiedKey() && AppLockProvider.isPasswordSet() && !PermissionUtils.isUsageAccessDenied()) {
                    if (SafeBoxHelper.isSafeBoxLocked() && !AutopilotConfig.getBooleanVariation("topic-1531814517661-438", "whether_safebox", true)) {
                        startActivityForResult(new Intent(SafeBoxWithLockActivity.this, SelfLockActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE", getString(R.string.a6h)), 110);
                        AnalyticsLogger.logEvent("AppLock_PageUnLock_On_SafeBox");
                        lockPending = true;
                    }
                }
            }
        }
    };

    public static void setLastVerifiedKey(int passwordVersion) {
        lastVerifiedKey = passwordVersion;
    }

    public static int getLastVerifiedKey() {
        return lastVerifiedKey;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // RESULT_OK marks this launch count as verified; RESULT_CANCELED finishes the activity so
        // the locked content is not left on screen; other result codes change nothing.
        if (requestCode == 110) {
            if (resultCode == Activity.RESULT_OK) {
                setLastVerifiedKey(AppLaunchCounter.getLaunchCount());
                lockPending = false;
            } else if (resultCode == Activity.RESULT_CANCELED) {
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
        // Registered here and unregistered in onDestroy, so the registration spans the activity's
        // lifetime.
        registerReceiver(unlockReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(unlockReceiver);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!AutopilotConfig.getBooleanVariation("topic-1531814517661-438", "whether_safebox", true)) {
            if (!SafeBoxHelper.isSafeBoxLocked() || AppLaunchCounter.getLaunchCount() == getLastVerifiedKey() || !AppLockProvider.isPasswordSet() || PermissionUtils.isUsageAccessDenied()) {
                return;
            }
            startActivityForResult(new Intent(this, SelfLockActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).putExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE", getString(R.string.a6h)), 110);
            AnalyticsLogger.logEvent("AppLock_PageUnLock_On_SafeBox");
            lockPending = true;
        } else {
            // With the flag true, the check uses the safe box's own password instead of the
            // app-lock one, and the caller's EXTRA_ORIGIN_NAME is forwarded to the unlock screen.
            if (!SafeBoxHelper.isSafeBoxLocked() || AppLaunchCounter.getLaunchCount() == getLastVerifiedKey() || !SafeBoxManager.getInstance().hasPassword()) {
                return;
            }
            startActivityForResult(new Intent(this, SafeBoxUnlockActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    .putExtra("EXTRA_ORIGIN_NAME", getIntent().getStringExtra("EXTRA_ORIGIN_NAME"))
                    .putExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE", getString(R.string.a6h)), 110);
            AnalyticsLogger.logEvent("AppLock_PageUnLock_On_SafeBox");
            lockPending = true;
        }

    }

}
