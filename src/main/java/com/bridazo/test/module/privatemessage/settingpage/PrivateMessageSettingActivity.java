/*
 * Settings screen for locking private messages. The lock switch mirrors
 * PrivateMessagePrefs.hasLockedPrivateMessage, and its listener writes that flag and enables or
 * dims the unlock-line section and the reset-password row. Clicking the lock row either just flips
 * the switch or starts setting a lock, through a dialog or through
 * PrivateMessagePasswordSetActivity with request 1002. onActivityResult handles successful results
 * for requests 1001, 1002 and 4444. It stores credentials and flags where needed, records the
 * unlock session, checks the switch and shows a toast. onStart shows the unlock-line toggle only
 * for password style 101 and hides it for style 102.
 */
package com.bridazo.test.module.privatemessage.settingpage;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.ThreadHelper;
import com.drabevik.max.cleaner.booster.PrivateMessageUtils;
import com.drabevik.max.cleaner.booster.PrivateMessagePrefs;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import com.drabevik.max.cleaner.booster.AutopilotLogger;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.privatemessage.homepage.PrivateMessagePasswordSetActivity;
import com.bridazo.test.module.privatemessage.homepage.PrivateMessageWithLockActivity;

public class PrivateMessageSettingActivity extends PrivateMessageWithLockActivity {

    /**
     * Row holding passwordSwitch. It is visible only for password style 101 and is dimmed together
     * with resetPasswordView while the lock is off.
     */
    private View passwordSection;
    private View resetPasswordView;
    private SwitchCompat lockSwitch;
    private SwitchCompat passwordSwitch;

    /**
     * Enabled views get full alpha. Disabled views are drawn at half alpha and ignore clicks, and
     * the same setting applies to both rows.
     */
    private void setPasswordSectionEnabled(boolean enabled) {
        if (enabled) {
            resetPasswordView.setEnabled(true);
            resetPasswordView.setAlpha(1f);
            passwordSection.setEnabled(true);
            passwordSection.setAlpha(1f);
        } else {
            resetPasswordView.setEnabled(false);
            resetPasswordView.setAlpha(0.5f);
            passwordSection.setEnabled(false);
            passwordSection.setAlpha(0.5f);
        }
    }

    @Override
    protected void applyToolbarColor() {
        // On Android M and above, this replaces the base coloring. The status bar becomes
        // transparent, and the toolbar grows by the status bar height with the same amount of top
        // padding. Example: a toolbar of height h with status bar s becomes h + s tall and keeps h
        // for its content below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            StatusBarUtils.setTransparent(this);
            final Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
            ViewGroup.LayoutParams lp = mToolBar.getLayoutParams();
            lp.height += StatusBarUtils.getStatusBarHeight(this);
            mToolBar.setLayoutParams(lp);
            mToolBar.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
        } else {
            super.applyToolbarColor();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1001 reuses an existing credential. With app lock enabled, the type comes from
        // AppLockProvider, and type 101 takes the pattern while any other type takes the PIN.
        // Otherwise the type and value come from PrivateMessageUtils. Both paths end in a single
        // setPassword call.
        if (1001 == requestCode && resultCode == RESULT_OK) {
            int dbVersion;
            String password;
            if (AppLockProvider.isAppLockEnabled()) {
                dbVersion = AppLockProvider.getLockType();
                if (101 == dbVersion) {
                    password = AppLockProvider.getPattern();
                } else {
                    password = AppLockProvider.getPin();
                }
                AnalyticsLogger.logEvent("PrivateMessage_SetLock_Successfully", new String[]{"LockType", "KeepApplock"});
                AnalyticsLogger.logEvent("PrivateMessage_Setting_SetLock_Successfully", new String[]{"LockType", "KeepApplock"});
                AutopilotLogger.logTopicEvent("topic-1531308913490-415", "private_setlock_successfully");
            } else {
                dbVersion = PrivateMessageUtils.getDbVersion();
                password = PrivateMessageUtils.getDbPath();
                AnalyticsLogger.logEvent("PrivateMessage_SetLock_Successfully", new String[]{"LockType", "KeepSafeBox"});
                AnalyticsLogger.logEvent("PrivateMessage_Setting_SetLock_Successfully", new String[]{"LockType", "KeepSafeBox"});
                AutopilotLogger.logTopicEvent("topic-1531308913490-415", "private_setlock_successfully");
            }

            PrivateMessagePrefs.setPassword(password, dbVersion);

            PrivateMessagePrefs.setHaveLockedPrivateMessage(true);
            PrivateMessageWithLockActivity.setUnlockSessionId(ThreadHelper.getSessionId());

            (lockSwitch).setChecked(true);
            Toast.makeText(getApplicationContext(), getString(com.drabevik.max.cleaner.booster.R.string.vm), Toast.LENGTH_SHORT).show();
        } else if (1002 == requestCode && resultCode == RESULT_OK) {
            AnalyticsLogger.logEvent("PrivateMessage_SetLock_Successfully", new String[]{"LockType", "SetNewLock"});
            AnalyticsLogger.logEvent("PrivateMessage_Setting_SetLock_Successfully", new String[]{"LockType", "SetNewLock"});
            AutopilotLogger.logTopicEvent("topic-1531308913490-415", "private_setlock_successfully");
            PrivateMessagePrefs.setHaveLockedPrivateMessage(true);
            PrivateMessageWithLockActivity.setUnlockSessionId(ThreadHelper.getSessionId());

            (lockSwitch).setChecked(true);
            Toast.makeText(getApplicationContext(), getString(com.drabevik.max.cleaner.booster.R.string.vm), Toast.LENGTH_SHORT).show();
        } else if (4444 == requestCode && resultCode == RESULT_OK) {
            AnalyticsLogger.logEvent("PrivateMessage_Setting_ResetPassword_Successfully");
            Toast.makeText(getApplicationContext(), com.drabevik.max.cleaner.booster.R.string.c5, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.drabevik.max.cleaner.booster.R.layout.si);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(com.drabevik.max.cleaner.booster.R.string.ci));
        assert toolbar != null;
        toolbar.setNavigationIcon(com.drabevik.max.cleaner.booster.R.drawable.a19);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrivateMessageSettingActivity.this.finish();
            }
        });
        passwordSection = findViewById(com.drabevik.max.cleaner.booster.R.id.an6);
        passwordSwitch = (SwitchCompat) findViewById(com.drabevik.max.cleaner.booster.R.id.an7);
        resetPasswordView = findViewById(com.drabevik.max.cleaner.booster.R.id.awy);
        resetPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent("PrivateMessage_Setting_ResetPassword_Click");
                Intent intent = new Intent(PrivateMessageSettingActivity.this, PrivateMessagePasswordSetActivity.class);
                startActivityForResult(intent, 4444);
            }
        });

        lockSwitch = (SwitchCompat) findViewById(com.drabevik.max.cleaner.booster.R.id.aud);
        // Registered before the initial state is applied, so a change to checked there also runs
        // this listener.
        final SwitchCompat.OnCheckedChangeListener lockSwitchOnCheckedChangeListener = new SwitchCompat.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
                PrivateMessagePrefs.setHaveLockedPrivateMessage(isChecked);
                setPasswordSectionEnabled(isChecked);
            }
        };
        (lockSwitch).setOnCheckedChangeListener(lockSwitchOnCheckedChangeListener);

        // setChecked(false) on a switch that is already unchecked does not fire the listener, so
        // the section state is set explicitly in both branches.
        if (PrivateMessagePrefs.hasLockedPrivateMessage()) {
            (lockSwitch).setChecked(true);
            setPasswordSectionEnabled(true);
        } else {
            (lockSwitch).setChecked(false);
            setPasswordSectionEnabled(false);
        }
        findViewById(com.drabevik.max.cleaner.booster.R.id.aue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event records what the click is about to do: "lock" while the switch is off
                // and "unlock" while it is on.
                if (!lockSwitch.isChecked()) {
                    AnalyticsLogger.logEvent("PrivateMessage_Setting_SetLock_Click", new String[]{"operation", "lock"});
                } else {
                    AnalyticsLogger.logEvent("PrivateMessage_Setting_SetLock_Click", new String[]{"operation", "unlock"});
                }
                // When the lock is on or a password already exists, the click only flips the
                // switch, and clears the stored password when the lock is turned off.
                if (lockSwitch.isChecked() || PrivateMessagePrefs.hasPassword()) {
                    // The flip goes through the listener, which saves the flag and dims or enables
                    // the rows. Example: when the lock is on, the click turns it off, saves false
                    // and clears the password. When it is off but a password exists, the click
                    // turns it on with no prompt.
                    lockSwitch.setChecked(!lockSwitch.isChecked());
                    if (!lockSwitch.isChecked()) {
                        PrivateMessagePrefs.clearPassword();
                    }
                } else {
                    // The dialog is used when an app-lock password exists or the feature is
                    // enabled. Otherwise the password screen opens with the yj title under request
                    // 1002, and CLEAR_TOP|SINGLE_TOP reuses an instance that is already on the
                    // back stack.
                    if (AppLockProvider.isPasswordSet() || PrivateMessageUtils.isFeatureEnabled()) {
                        PrivateMessagePrefs.showSetPasswordDialog(PrivateMessageSettingActivity.this);
                    } else {
                        AnalyticsLogger.logEvent("PrivateMessage_SetLock_Alert_Clicked", new String[]{"UnopenOtherFunc", "SetLock"});
                        Intent intent = new Intent(PrivateMessageSettingActivity.this, PrivateMessagePasswordSetActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("INTENT_EXTRA_KEY_TOOLBAR_TITLE", getString(com.drabevik.max.cleaner.booster.R.string.yj));
                        startActivityForResult(intent, 1002);
                    }
                }
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Re-read each time the screen becomes visible, so a style change made elsewhere takes
        // effect on return. For style values other than 101 and 102, the section keeps its current
        // visibility.
        final int passwordStyle = PrivateMessagePrefs.getPasswordStyle();
        switch (passwordStyle) {
            case 102:
                passwordSection.setVisibility(View.GONE);
                break;
            case 101:
                if (PrivateMessagePrefs.isUnlockLineHidden()) {
                    // The switch shows the opposite of isUnlockLineHidden: on means the line is
                    // shown.
                    passwordSwitch.setChecked(false);
                } else {
                    passwordSwitch.setChecked(true);
                }
                passwordSection.setVisibility(View.VISIBLE);
                passwordSection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The pref and the switch are flipped together so they stay opposite to
                        // each other.
                        if (PrivateMessagePrefs.isUnlockLineHidden()) {
                            PrivateMessagePrefs.setUnlockLineHidden(false);
                            passwordSwitch.setChecked(true);
                        } else {
                            PrivateMessagePrefs.setUnlockLineHidden(true);
                            passwordSwitch.setChecked(false);
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

}
