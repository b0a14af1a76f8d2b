package com.bridazo.test.module.callassistant;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.setting.SettingProvider;

/**
 * Turns the call assistant on: asks for the phone permissions, and once they are granted turns on
 * the switch the intent names (INTENT_EXTRA_SWITCH_CALL_REMINDER_ONLY,
 * INTENT_EXTRA_SWITCH_BLOCKER_REMINDER_ONLY, otherwise the call assistant itself).
 */
public class CallAssistantPromoteActivity extends HSAppCompatActivity {

    private static final int REQUEST_CODE_CALL_PERMISSIONS = 1;

    // On API 28+ also those that blocking needs: ending a call, and the ringing number.
    private static final String[] PERMISSIONS = Build.VERSION.SDK_INT >= 28 ? new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.ANSWER_PHONE_CALLS,
            Manifest.permission.READ_CALL_LOG
    } : new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.CALL_PHONE
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isGranted()) {
            onGranted();
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_CODE_CALL_PERMISSIONS);
        }
    }

    // The three phone permissions turn it on; the blocking ones are asked for with them, not waited on.
    private boolean isGranted() {
        for (int i = 0; i < 3; i++) {
            if (ActivityCompat.checkSelfPermission(this, PERMISSIONS[i]) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void onGranted() {
        Intent intent = getIntent();
        if (intent.getBooleanExtra("INTENT_EXTRA_SWITCH_CALL_REMINDER_ONLY", false)) {
            SettingProvider.setCallReminderSwitch(this, true);
        } else if (intent.getBooleanExtra("INTENT_EXTRA_SWITCH_BLOCKER_REMINDER_ONLY", false)) {
            SettingProvider.setBlockerReminderSwitch(this, true);
        } else {
            SettingProvider.setCallAssistantSwitch(this, true);
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CODE_CALL_PERMISSIONS) {
            return;
        }
        if (isGranted()) {
            onGranted();
        } else {
            finish();
        }
    }
}
