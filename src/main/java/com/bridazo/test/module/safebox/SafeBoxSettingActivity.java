/*
 * Settings screen for the safe box, built on the unlock gate of SafeBoxWithLockActivity. onCreate
 * wires a master lock switch whose listener persists the lock flag through SafeBoxHelper and
 * enables or greys out the reset-password and auto-lock rows. It also wires rows for creating a
 * shortcut, resetting the password and a reminder toggle. onStart runs after the base class has
 * had its chance to launch an unlock screen, and shows or hides the auto-lock row by password
 * style. onActivityResult completes the flows that set a lock (request codes 906 and 907) or reset
 * the password (4444).
 */
package com.bridazo.test.module.safebox;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.drabevik.max.cleaner.booster.AppLaunchCounter;
import com.drabevik.max.cleaner.booster.AutopilotConfig;
import com.drabevik.max.cleaner.booster.AnalyticsLogger;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.SafeBoxHelper;
import com.drabevik.max.cleaner.booster.SafeBoxManager;
import com.drabevik.max.cleaner.booster.SafeBoxSettings;
import com.drabevik.max.cleaner.booster.StatusBarUtils;
import com.bridazo.test.module.appprotect.AppLockProvider;

public class SafeBoxSettingActivity extends SafeBoxWithLockActivity {

    private SwitchCompat autoLockSwitch;
    private View autoLockItemView;
    private View resetPasswordView;
    /**
     * Master lock switch; its change listener is the one place that writes the lock flag, so any
     * setChecked call that changes its state also persists that state.
     */
    private SwitchCompat lockSwitch;

    /**
     * Rows that only apply while the safe box is locked are enabled at full opacity, or disabled
     * at half opacity so they stay visible but cannot be tapped.
     */
    private void setDependentViewsEnabled(boolean enabled) {
        if (enabled) {
            resetPasswordView.setEnabled(true);
            resetPasswordView.setAlpha(1f);
            autoLockItemView.setEnabled(true);
            autoLockItemView.setAlpha(1f);
        } else {
            resetPasswordView.setEnabled(false);
            resetPasswordView.setAlpha(0.5f);
            autoLockItemView.setEnabled(false);
            autoLockItemView.setAlpha(0.5f);
        }
    }

    /**
     * Sets up the reminder row: it is hidden with its divider when SafeBoxSettings reports the
     * device unsupported, otherwise a remote variation picks its description.
     */
    private void initPromoEntry() {
        final View itemView = findViewById(R.id.awp);
        final View divider = findViewById(R.id.zg);
        final View itemLayout = findViewById(R.id.awo);
        final TextView description = (TextView) findViewById(R.id.awq);
        final SwitchCompat mToggle = (SwitchCompat) findViewById(R.id.bb5);

        if (!SafeBoxSettings.isDeviceSupported()) {
            itemView.setVisibility(View.GONE);
            itemLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            return;
        }

        // The default is "push_remind_5pm_everyday"; the two known values each pick a description
        // string, and any other value hides the row, though the toggle below is still bound.
        switch (AutopilotConfig.getStringVariation("topic-1531814517661-438", "way_to_hide_files", "push_remind_5pm_everyday")) {
            case "toast_remind_once_change":
                description.setText(getString(R.string.a6z));
                break;
            case "push_remind_5pm_everyday":
                description.setText(getString(R.string.a6x));
                break;
            default:
                itemView.setVisibility(View.GONE);
                itemLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
                break;
        }

        // The toggle mirrors the stored reminder flag; a tap anywhere on the row flips the toggle
        // and stores its new value, so the switch and the setting stay in step.
        mToggle.setChecked(SafeBoxSettings.isReminderEnabled());
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mToggle.setChecked(!mToggle.isChecked());
                SafeBoxSettings.setReminderEnabled(mToggle.isChecked());
            }
        });
    }

    @Override
    protected void applyToolbarColor() {
        // On API 19 and above the status bar is made transparent and R.id.axi is padded at the top
        // by the status bar height so its content starts below the bar; API 19 to 22 also get a
        // translucent bar with value 0x2c, and below 19 nothing changes.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTransparent(this);
            if (Build.VERSION.SDK_INT < 23) {
                StatusBarUtils.setTranslucent(this, 0x2c);
                findViewById(R.id.axi).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            } else {
                findViewById(R.id.axi).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 906 with RESULT_OK is logged as KeepApplock: the safe box password is copied
        // from AppLockProvider (type 101 takes the pattern, any other type the PIN) and the lock
        // is switched on.
        if (requestCode == 906 && resultCode == Activity.RESULT_OK) {
            AnalyticsLogger.logEvent("SafeBox_SetLock_Successfully", new String[]{"LockType", "KeepApplock"});
            AnalyticsLogger.logEvent("SafeBox_Setting_SetLock_Successfully", new String[]{"LockType", "KeepApplock"});
            int passwordType = AppLockProvider.getLockType();
            String password = passwordType == 101 ? AppLockProvider.getPattern() : AppLockProvider.getPin();
            SafeBoxManager.getInstance().setPassword(password, passwordType);
            SafeBoxHelper.setSafeBoxLocked(true);
            // Storing the current launch count as the last verified key makes the base onStart
            // treat this launch as already unlocked, so turning the lock on here does not prompt
            // at once for the new password.
            setLastVerifiedKey(AppLaunchCounter.getLaunchCount());
            // setChecked also runs the switch listener, which writes the lock flag again and
            // enables the dependent rows.
            lockSwitch.setChecked(true);
            Toast.makeText(getApplicationContext(), getString(R.string.vm), Toast.LENGTH_SHORT).show();
        } else if (requestCode == 907 && resultCode == Activity.RESULT_OK) {
            AnalyticsLogger.logEvent("SafeBox_SetLock_Successfully", new String[]{"LockType", "SetNewLock"});
            AnalyticsLogger.logEvent("SafeBox_Setting_SetLock_Successfully", new String[]{"LockType", "SetNewLock"});
            SafeBoxHelper.setSafeBoxLocked(true);
            setLastVerifiedKey(AppLaunchCounter.getLaunchCount());
            lockSwitch.setChecked(true);
            Toast.makeText(getApplicationContext(), getString(R.string.vm), Toast.LENGTH_SHORT).show();
        } else if (requestCode == 4444 && resultCode == Activity.RESULT_OK) {
            AnalyticsLogger.logEvent("SafeBox_Setting_ResetPassword_Successfully");
            Toast.makeText(getApplicationContext(), R.string.c5, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d_);

        Toolbar toolbar = (Toolbar) findViewById(com.drabevik.max.cleaner.booster.R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.ci));
        assert toolbar != null;
        toolbar.setNavigationIcon(R.drawable.a19);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        autoLockItemView = findViewById(R.id.an6);
        autoLockSwitch = (SwitchCompat) findViewById(R.id.an7);

        findViewById(R.id.u_).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent("SafeBox_Setting_CreateShortcut_Click");
                SafeBoxHelper.showCreateShortcutDialog(SafeBoxSettingActivity.this, "settings");
            }
        });

        resetPasswordView = findViewById(R.id.awy);
        resetPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsLogger.logEvent("SafeBox_Setting_ResetPassword_Click");
                // Started for result so that onActivityResult can confirm a successful reset under
                // request code 4444.
                startActivityForResult(new Intent(SafeBoxSettingActivity.this, SafeBoxPasswordSetActivity.class), 4444);
            }
        });


        lockSwitch = (SwitchCompat) findViewById(R.id.aud);
        // The listener is attached before the initial setChecked below; the explicit
        // setDependentViewsEnabled calls are still needed, because setChecked runs the listener
        // only when the state actually changes.
        lockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SafeBoxHelper.setSafeBoxLocked(isChecked);
                setDependentViewsEnabled(isChecked);
            }
        });
        if (SafeBoxHelper.isSafeBoxLocked()) {
            lockSwitch.setChecked(true);
            setDependentViewsEnabled(true);
        } else {
            lockSwitch.setChecked(false);
            setDependentViewsEnabled(false);
        }

        // Tapping the lock row turns the lock off if it is on, or turns it on if it is off and a
        // safe box password exists; with no password yet, the set-lock dialog is shown and the
        // switch stays off.
        findViewById(R.id.aue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lockSwitch.isChecked()) {
                    AnalyticsLogger.logEvent("SafeBox_Setting_SetLock_Click", new String[]{"operation", "unlock"});
                } else {
                    AnalyticsLogger.logEvent("SafeBox_Setting_SetLock_Click", new String[]{"operation", "lock"});
                }

                if (lockSwitch.isChecked() || SafeBoxManager.getInstance().hasPassword()) {
                    // Flipping the switch goes through its listener, which persists the lock flag
                    // and updates the dependent rows.
                    lockSwitch.setChecked(lockSwitch.isChecked() ? false : true);
                } else {
                    SafeBoxHelper.showSetLockDialog(SafeBoxSettingActivity.this, "setting");
                }
            }
        });
        initPromoEntry();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Password style 102 hides the auto-lock row and 101 shows it; other styles leave its
        // visibility as the layout set it. The switch shows the inverse of isUnlockLineHidden.
        switch (SafeBoxManager.getInstance().getPasswordStyle()) {
            case 102:
                autoLockItemView.setVisibility(View.GONE);
                break;
            case 101:
                if (SafeBoxManager.getInstance().isUnlockLineHidden()) {
                    autoLockSwitch.setChecked(false);
                } else {
                    autoLockSwitch.setChecked(true);
                }
                autoLockItemView.setVisibility(View.VISIBLE);
                // The click listener is set again on every onStart, replacing the previous one;
                // each tap flips the stored flag and sets the switch to its inverse.
                autoLockItemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (SafeBoxManager.getInstance().isUnlockLineHidden()) {
                            SafeBoxManager.getInstance().setUnlockLineHidden(false);
                            autoLockSwitch.setChecked(true);
                        } else {
                            SafeBoxManager.getInstance().setUnlockLineHidden(true);
                            autoLockSwitch.setChecked(false);
                        }
                    }
                });
                break;
        }
    }
}
