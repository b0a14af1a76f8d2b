/*
 * Settings screen for the app lock, covering how it relocks (on screen off or when the app
 * closes), an intruder-selfie switch with its camera-permission flow, a count chosen from a list
 * dialog, and a switch that hides the drawn pattern. onCreate looks up the views and binds
 * listeners, and every choice is written straight to AppLockProvider. onStart reads the stored
 * state back into the widgets each time the screen becomes visible, which also picks up a camera
 * permission changed in system settings. When the intent extra
 * INTENT_EXTRA_LAUNCH_FROM_APPLOCK_OUTSIDE is true, many rows are hidden and relock-mode changes
 * are logged to Analytics.
 */
package com.bridazo.test.module.appprotect.settings;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tormerio.app.framework.HSApplication;
import com.drabevik.max.cleaner.booster.PermissionHintTipManager;
import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.AppLockGuideDialog;
import com.drabevik.max.cleaner.booster.PermissionUtils;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.ThemeColors;
import com.drabevik.max.cleaner.booster.ToastUtils;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.HSAppLockActivityWithLock;

public class AppLockSettingActivity extends HSAppLockActivityWithLock {

    private SwitchCompat lockSwitch;
    private View lockSwitchRow;
    private View passwordRow;
    private View pinRow;
    private View patternRow;
    private View questionRow;
    private View secondaryRow;
    /**
     * Read once in onCreate from the launching intent. It decides which rows are hidden, whether
     * relock changes are logged, and whether onStart touches the pattern-hiding switch.
     */
    private boolean launchedFromOutside;
    private RadioButton radioScreenOff;
    private RadioButton radioAppClosed;
    private TextView relockValueText;
    private TextView relockTitle;
    private View relockRow;
    /**
     * Working value for the list dialog. It is reloaded from AppLockProvider.getIntruderAttempts
     * each time the dialog opens, changed by row taps, and saved only when OK is pressed.
     */
    private int selectedRelockSeconds;
    /**
     * Choices offered in the list dialog. The adapter shows one row per entry and maps a tapped
     * position straight to the value, so position 2 selects 3.
     */
    private final int[] relockOptions = {1, 2, 3, 4, 5};
    private View lockSwitchDivider;

    /**
     * Keeps the selfie switch (R.id.bnk) and the list row in step. When disabled, the row stops
     * taking clicks and its title and value switch to a fixed faded color; when enabled, the value
     * uses the theme accent color. It dereferences relockRow, relockTitle and relockValueText, so
     * it must not run before onCreate has looked them up.
     */
    private void setLockEnabled(boolean enabled) {
        ((SwitchCompat)findViewById(R.id.bnk)).setChecked(enabled);
        relockRow.setClickable(enabled);
        relockTitle.setTextColor(enabled ? 0xE6000000 : 0x30000000);
        relockValueText.setTextColor(enabled ? ThemeColors.getAccentColor() : 0x30000000);
    }

    /**
     * Each relock selection clears both radio buttons before checking one, so at most one stays
     * checked.
     */
    private void clearRelockChoices() {
        radioScreenOff.setChecked(false);
        radioAppClosed.setChecked(false);
    }

    /**
     * Labels the stored intruder-attempt count, using the singular string for 1 and the other
     * string for every other value, with the number as the format argument. Example: 3 uses
     * R.string.ux with 3.
     */
    private void updateRelockValue() {
        int seconds = AppLockProvider.getIntruderAttempts();
        relockValueText.setText(getString(
                (seconds == 1) ? R.string.uw : R.string.ux, seconds));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aj);

        // init ActionBar
        Toolbar toolbar = (Toolbar)findViewById(com.drabevik.max.cleaner.booster.R.id.toolbar);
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

        // These three rows are hidden on every launch.
        findViewById(R.id.bal).setVisibility(View.GONE);
        findViewById(R.id.p8).setVisibility(View.GONE);
        findViewById(R.id.bpt).setVisibility(View.GONE);

        View relockDivider = findViewById(R.id.bar);
        View appLockDisableRow = findViewById(R.id.f8);
        assert appLockDisableRow != null;
        // Tapping the disable row hands off to the inherited showResetPassword, passing a runnable
        // that shows a toast.
        appLockDisableRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetPassword(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(getString(R.string.c5));
                    }
                }, null, false, false);
            }
        });
        lockSwitchRow = findViewById(R.id.f4);
        lockSwitch = (SwitchCompat)findViewById(R.id.f5);
        launchedFromOutside = getIntent().getBooleanExtra("INTENT_EXTRA_LAUNCH_FROM_APPLOCK_OUTSIDE", false);
        lockSwitchDivider = findViewById(R.id.br3);

        pinRow = findViewById(R.id.f2);
        patternRow = findViewById(R.id.bti);
        passwordRow = findViewById(R.id.blg);
        questionRow = findViewById(R.id.f_);
        secondaryRow = findViewById(R.id.br2);

        // An outside launch hides the disable row, the pattern-switch row, the lock-type rows, the
        // secondary row and their dividers. The relock and selfie settings stay visible.
        if (launchedFromOutside) {
            relockDivider.setVisibility(View.GONE);
            appLockDisableRow.setVisibility(View.GONE);
            patternRow.setVisibility(View.GONE);
            lockSwitchRow.setVisibility(View.GONE);
            lockSwitchDivider.setVisibility(View.GONE);
            pinRow.setVisibility(View.GONE);
            passwordRow.setVisibility(View.GONE);
            questionRow.setVisibility(View.GONE);
            secondaryRow.setVisibility(View.GONE);
        }

        // Whatever the launch source, the PIN, password and question rows end up hidden.
        pinRow.setVisibility(View.GONE);
        passwordRow.setVisibility(View.GONE);
        questionRow.setVisibility(View.GONE);

        radioScreenOff = ((RadioButton)findViewById(R.id.f9));
        View turnScreenOffRow = findViewById(R.id.f7);
        assert turnScreenOffRow != null;
        turnScreenOffRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearRelockChoices();
                radioScreenOff.setChecked(true);
                // onStart maps mode 1 back to radioScreenOff and mode 2 back to radioAppClosed.
                // The analytics event fires only for outside launches.
                AppLockProvider.setRelockMode(1);
                if (launchedFromOutside) {
                    Analytics.logEvent(
                            "AppLock_PageUnlock_OnOthers_PageRelockSettings_Changed",
                            new String[]{"ChangedType", "ScreenOff"});
                }
            }
        });
        radioAppClosed = ((RadioButton)findViewById(R.id.f1));
        View closeAppRow = findViewById(R.id.f6);
        assert closeAppRow != null;
        closeAppRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearRelockChoices();
                radioAppClosed.setChecked(true);
                AppLockProvider.setRelockMode(2);
                if (launchedFromOutside) {
                    Analytics.logEvent(
                            "AppLock_PageUnlock_OnOthers_PageRelockSettings_Changed",
                            new String[]{"ChangedType", "AppClosed"});
                }
            }
        });
        // This local shadows the field lockSwitchRow but is a different view (R.id.bhn), the
        // intruder-selfie row; the field stays bound to R.id.f4.
        View lockSwitchRow = findViewById(R.id.bhn);
        lockSwitchRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // There are three cases. If the feature is enabled, the tap turns it off. If it is
                // disabled and the camera permission is missing, the tap shows the guide dialog.
                // If it is disabled and the permission is held, the tap turns it on directly.
                if (AppLockProvider.isIntruderSelfieEnabled()) {
                    AppLockProvider.setIntruderSelfieEnabled(false);
                    setLockEnabled(false);
                } else if (!PermissionUtils.hasCameraPermission(AppLockSettingActivity.this)) {
                    // The guide dialog's runnable asks for the camera. It requests the permission,
                    // with request code 0, if the system wants a rationale or if key 1005 was
                    // never marked as requested, and marks the key afterwards. Otherwise it adds
                    // com.android.settings to AppLockProvider's ignored packages, shows a hint
                    // toast and opens this app's details page in system settings.
                    AppLockGuideDialog appLockGuideDialog =
                            new AppLockGuideDialog(AppLockSettingActivity.this, null, new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        setLockEnabled(true);
                                        if (ActivityCompat.shouldShowRequestPermissionRationale(AppLockSettingActivity.this, Manifest.permission.CAMERA)) {
                                            ActivityCompat.requestPermissions(AppLockSettingActivity.this,
                                                    new String[]{
                                                            Manifest.permission.CAMERA
                                                    },
                                                    0);
                                            PermissionUtils.markPermissionRequested(1005);
                                        } else if (!PermissionUtils.wasPermissionRequested(1005)) {
                                            ActivityCompat.requestPermissions(AppLockSettingActivity.this,
                                                    new String[]{
                                                            Manifest.permission.CAMERA
                                                    },
                                                    0);
                                            PermissionUtils.markPermissionRequested(1005);
                                        } else {
                                            AppLockProvider.addIgnoredPackage("com.android.settings");
                                            PermissionHintTipManager.getInstance().showPermissionToast(AppLockSettingActivity.this, 1005);
                                            Intent intent = new Intent();
                                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                            intent.setData(Uri.fromParts(
                                                    "package", AppLockSettingActivity.this.getPackageName(),
                                                    null));
                                            startActivity(intent);
                                        }
                                        // The feature is switched on in all three branches before
                                        // the result is known. onRequestPermissionsResult or the
                                        // next onStart turns it back off if the camera is still
                                        // not granted.
                                        AppLockProvider.setIntruderSelfieEnabled(true);
                                    } catch (Exception e) {
                                        // When HSApplication.isDebugging is set the exception is
                                        // rethrown. Otherwise it is only printed, and the switch
                                        // may already show as enabled.
                                        if (HSApplication.isDebugging) {
                                            throw e;
                                        }
                                        e.printStackTrace();
                                    }
                                }
                            });
                    showDialog(appLockGuideDialog);
                } else {
                    AppLockProvider.setIntruderSelfieEnabled(true);
                    setLockEnabled(true);
                }
            }
        });

        relockRow = findViewById(R.id.bho);
        relockRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh dialog view and adapter are built on every tap, and
                // selectedRelockSeconds is reloaded from storage, so a cancelled earlier selection
                // does not carry over.
                View divView = View.inflate(AppLockSettingActivity.this, R.layout.g9, null);
                selectedRelockSeconds = AppLockProvider.getIntruderAttempts();
                ListView listView = (ListView)divView.findViewById(R.id.wf);
                final RelockOptionAdapter adapter = new RelockOptionAdapter();
                listView.setAdapter(adapter);
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long res) {
                        // notifyDataSetChanged redraws the rows so the checkboxes follow the new
                        // selection; nothing is saved yet.
                        selectedRelockSeconds = relockOptions[position];
                        adapter.notifyDataSetChanged();
                    }
                });

                final AlertDialog appDialog = new AlertDialog.Builder(AppLockSettingActivity.this).setView(
                        divView).create();
                View btnOk = divView.findViewById(R.id.wg);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // OK saves before refreshing the label, so updateRelockValue reads the new
                        // value. Cancel only dismisses, and the stored count is unchanged.
                        AppLockProvider.setIntruderAttempts(selectedRelockSeconds);
                        appDialog.dismiss();
                        updateRelockValue();
                    }
                });
                View btnCancel = divView.findViewById(R.id.we);
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        appDialog.dismiss();
                    }
                });
                showDialog(appDialog);
            }
        });
        // These are looked up after the listeners are bound but before updateRelockValue, which
        // needs relockValueText. setLockEnabled also needs them and runs only later, from clicks
        // and onStart.
        relockValueText = (TextView)findViewById(R.id.b36);
        relockTitle = (TextView)findViewById(R.id.b34);

        updateRelockValue();
    }

    /**
     * Request code 0 is the code both camera requests above use. The check reads the current
     * permission rather than grantResults. If the camera is still not granted, both the switch and
     * the stored flag are turned off; a grant leaves them on, as the guide runnable set them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 0: {
                if (!PermissionUtils.hasCameraPermission(AppLockSettingActivity.this)) {
                    setLockEnabled(false);
                    AppLockProvider.setIntruderSelfieEnabled(false);
                }
                break;
            }
        }
    }

    /**
     * Runs on each return to the screen, such as coming back from the system settings page. The
     * selfie feature stays on only if it was enabled and the camera permission is held; otherwise
     * both the UI and storage are reset to off.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (AppLockProvider.isIntruderSelfieEnabled() && PermissionUtils.hasCameraPermission(this)) {
            setLockEnabled(true);
        } else {
            setLockEnabled(false);
            AppLockProvider.setIntruderSelfieEnabled(false);
        }
        // Relock modes other than 1 and 2 leave both radio buttons as they are.
        switch (AppLockProvider.getRelockMode()) {
            case 1:
                clearRelockChoices();
                radioScreenOff.setChecked(true);
                break;
            case 2:
                clearRelockChoices();
                radioAppClosed.setChecked(true);
                break;
        }

        // Lock type 101 is the type IdentifyView draws as a pattern. It shows the pattern-hiding
        // switch, checked when the pattern is not hidden; 102 hides that row, and other types
        // change nothing. The click listener is set again on each onStart, replacing the previous
        // one.
        if (!launchedFromOutside) {
            switch (AppLockProvider.getLockType()) {
                case 101:
                    if (AppLockProvider.isPatternHidden()) {
                        lockSwitch.setChecked(false);
                    } else {
                        lockSwitch.setChecked(true);
                    }
                    lockSwitchRow.setVisibility(View.VISIBLE);
                    lockSwitchDivider.setVisibility(View.VISIBLE);
                    lockSwitchRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (AppLockProvider.isPatternHidden()) {
                                AppLockProvider.setPatternHidden(false);
                                lockSwitch.setChecked(true);
                            } else {
                                AppLockProvider.setPatternHidden(true);
                                lockSwitch.setChecked(false);
                            }
                        }
                    });
                    break;
                case 102:
                    lockSwitchRow.setVisibility(View.GONE);
                    lockSwitchDivider.setVisibility(View.GONE);
                    break;
            }
        }
    }

    /**
     * Adapter over relockOptions for the dialog list; each row's checkbox shows whether that
     * option equals selectedRelockSeconds.
     */
    class RelockOptionAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return relockOptions.length;
        }

        @Override
        public Object getItem(int i) {
            return relockOptions[i];
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are recycled with a ViewHolder kept in the view's tag, so findViewById runs
            // only when a row is first inflated.
            if (convertView == null) {
                convertView = View.inflate(AppLockSettingActivity.this, R.layout.k3, null);
                holder = new ViewHolder();
                holder.checkBox = (CheckBox)convertView.findViewById(R.id.checkbox);
                holder.label = (TextView)convertView.findViewById(R.id.qu);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            // Example: with selectedRelockSeconds at 3, only position 2 is checked. A stored value
            // outside 1 to 5 leaves every box unchecked.
            if (relockOptions[i] == selectedRelockSeconds) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            holder.label.setText(getString(
                    (relockOptions[i] == 1) ?
                            R.string.uw : R.string.ux,
                    relockOptions[i]));
            return convertView;
        }

        class ViewHolder {
            CheckBox checkBox;
            TextView label;
        }
    }
}
