/*
 * The lock runs from onStart. showLockScreen() opens SelfLockActivity for a result, unless a
 * request is already out, verified is set or no password exists. RESULT_OK sets verified; any
 * other result closes this screen. A screen-off receiver, registered for the activity's lifetime,
 * clears verified. Because verified is static, one correct entry covers every screen built on this
 * class until the screen turns off, and setVerified lets other code grant it directly.
 */
package com.bridazo.test.module.appprotect;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.bridazo.test.module.appprotect.lockscreen.SelfLockActivity;

/**
 * Base of the app lock screens behind the app lock password. The password is asked through
 * SelfLockActivity once per session (until the screen turns off); cancelling closes the screen.
 * finishReceiver is true while the password is being asked.
 */
@SuppressLint("Registered")
public class HSAppLockActivityWithLock extends HSAppLockActivity {
    private static final int REQUEST_CODE_SELF_LOCK = 120;

    private static boolean verified;

    /**
     * Stops a second lock screen from being started when onStart runs again while the first is
     * still open.
     */
    protected boolean finishReceiver;

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            verified = false;
        }
    };

    public static void setVerified(boolean value) {
        verified = value;
    }

    public static boolean isVerified() {
        return verified;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy; the two calls must stay paired.
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(screenOffReceiver);
    }

    protected void showLockScreen() {
        if (finishReceiver || verified || !AppLockProvider.isPasswordSet()) {
            return;
        }
        finishReceiver = true;
        // CLEAR_TOP with SINGLE_TOP reuses a lock screen already at the top instead of stacking
        // another one.
        startActivityForResult(new Intent(this, SelfLockActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP), REQUEST_CODE_SELF_LOCK);
    }

    @Override
    protected void onStart() {
        super.onStart();
        showLockScreen();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_SELF_LOCK) {
            // Cleared before the result is checked, so a later onStart can ask again.
            finishReceiver = false;
            if (resultCode == Activity.RESULT_OK) {
                verified = true;
            } else {
                finish();
            }
        }
    }
}
