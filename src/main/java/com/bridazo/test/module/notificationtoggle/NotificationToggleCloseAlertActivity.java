package com.bridazo.test.module.notificationtoggle;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.setting.SettingProvider;
import com.drabevik.max.cleaner.booster.R;

/**
 * Asked when the toggle bar's close button is pressed: confirming turns the toggle bar off (the
 * setting NotificationToggleManager follows), cancelling keeps it.
 */
public class NotificationToggleCloseAlertActivity extends HSAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage(R.string.notification_toggle_close_message)
                .setPositiveButton(R.string.notification_toggle_close_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SettingProvider.setNotificationToggleSwitch(NotificationToggleCloseAlertActivity.this, false);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
    }
}
