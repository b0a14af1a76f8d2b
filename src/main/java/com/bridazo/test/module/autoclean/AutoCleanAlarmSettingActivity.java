/*
 * Lets the user choose how often, in days, and at what time of day automatic cleaning repeats, and
 * saves each choice the moment it is made. The frequency, hour and minute fields start from
 * AutoCleanPrefs. They are the state that both pickers write and both update methods read. Picking
 * a time, a day option, or the bhq button in the frequency dialog writes the value to
 * AutoCleanPrefs, refreshes the matching label and turns auto-clean on if it is off. onCreate
 * wires the two rows to their pickers and fills both labels once.
 */
package com.bridazo.test.module.autoclean;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.drabevik.max.cleaner.booster.AppDialog;
import com.drabevik.max.cleaner.booster.AutoCleanPrefs;
import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.ColorHelper;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.StatusBarHelper;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.setting.SettingProvider;

public class AutoCleanAlarmSettingActivity extends HSAppCompatActivity {
    /**
     * Read from AutoCleanPrefs when the activity object is constructed, before onCreate, so the
     * labels filled there show the stored value. The stored value is used as is; the picker and
     * updateFrequencyText treat anything other than 3, 5 or 7 as the 1-day option.
     */
    private int frequency = AutoCleanPrefs.getRepeat();
    /**
     * Hour and minute also seed the TimePickerDialog, so it opens on the current setting rather
     * than the current clock time.
     */
    private int hour = AutoCleanPrefs.getTimeHour();
    private int minute = AutoCleanPrefs.getTimeMinute();

    /**
     * Opens a time dialog that starts at the held hour and minute and follows the device's 12- or
     * 24-hour setting.
     */
    private void showTimePicker() {
        Dialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(final TimePicker view, final int hourOfDay, final int minute) {
                hour = hourOfDay;
                // The callback parameter named minute shadows the field, so the field must be
                // qualified with the outer instance; an unqualified assignment would only change
                // the parameter.
                AutoCleanAlarmSettingActivity.this.minute = minute;
                // Saved at once with no separate save step; the fields are written first so
                // updateTimeText below shows the new values.
                AutoCleanPrefs.setTime(hour, AutoCleanAlarmSettingActivity.this.minute);
                updateTimeText();
                // Setting a time also enables auto-clean when it is off; when it is already on,
                // setAutoCleanSwitch is not called again.
                if (!SettingProvider.isAutoCleanOpened(AutoCleanAlarmSettingActivity.this)) {
                    SettingProvider.setAutoCleanSwitch(AutoCleanAlarmSettingActivity.this, true);
                }
            }
        }, hour, minute, DateFormat.is24HourFormat(this));
        showDialog(dialog);
    }

    private void updateTimeText() {
        // Passes hour then minute as plain ints into the akk pattern, for example 7 and 5 for
        // 7:05, so any zero padding comes from that pattern.
        String time = String.format(getString(R.string.akk), hour, minute);
        TextView textView = (TextView) findViewById(R.id.bif);
        textView.setText(time);
    }

    /**
     * Builds the frequency dialog from layout t5, where each option is an icon plus a text label
     * and tapping either one selects that option.
     */
    private void showFrequencyPicker() {
        View inflate = View.inflate(this, R.layout.t5, null);
        final AppCompatImageView imageView1Day = (AppCompatImageView) inflate.findViewById(R.id.bht);
        final TextView textView1Day = (TextView) inflate.findViewById(R.id.bhu);
        final AppCompatImageView imageView3Day = (AppCompatImageView) inflate.findViewById(R.id.bhx);
        final TextView textView3Day = (TextView) inflate.findViewById(R.id.bhy);
        final AppCompatImageView imageView5Day = (AppCompatImageView) inflate.findViewById(R.id.bhr);
        final TextView textView5Day = (TextView) inflate.findViewById(R.id.bhs);
        final AppCompatImageView imageView7Day = (AppCompatImageView) inflate.findViewById(R.id.bhv);
        final TextView textView7Day = (TextView) inflate.findViewById(R.id.bhw);

        // The adm drawable marks the selected option and adp marks the others. A stored value
        // other than 1, 3, 5 or 7 shows the 1-day option as selected, which matches the label
        // fallback in updateFrequencyText.
        switch (frequency) {
            case 1:
                imageView1Day.setImageResource(R.drawable.adm);
                imageView3Day.setImageResource(R.drawable.adp);
                imageView5Day.setImageResource(R.drawable.adp);
                imageView7Day.setImageResource(R.drawable.adp);
                break;
            case 3:
                imageView1Day.setImageResource(R.drawable.adp);
                imageView3Day.setImageResource(R.drawable.adm);
                imageView5Day.setImageResource(R.drawable.adp);
                imageView7Day.setImageResource(R.drawable.adp);
                break;
            case 5:
                imageView1Day.setImageResource(R.drawable.adp);
                imageView3Day.setImageResource(R.drawable.adp);
                imageView5Day.setImageResource(R.drawable.adm);
                imageView7Day.setImageResource(R.drawable.adp);
                break;
            case 7:
                imageView1Day.setImageResource(R.drawable.adp);
                imageView3Day.setImageResource(R.drawable.adp);
                imageView5Day.setImageResource(R.drawable.adp);
                imageView7Day.setImageResource(R.drawable.adm);
                break;
            default:
                imageView1Day.setImageResource(R.drawable.adm);
                imageView3Day.setImageResource(R.drawable.adp);
                imageView5Day.setImageResource(R.drawable.adp);
                imageView7Day.setImageResource(R.drawable.adp);
                break;
        }


        // Each option listener sets the field, moves the selected mark to its own icon, saves,
        // updates the main-screen label and closes the dialog, so one tap commits the choice; for
        // example tapping the 3-day text stores 3 and shows the akp label.
        View.OnClickListener m1DayClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frequency = 1;
                imageView1Day.setImageResource(R.drawable.adm);
                imageView3Day.setImageResource(R.drawable.adp);
                imageView5Day.setImageResource(R.drawable.adp);
                imageView7Day.setImageResource(R.drawable.adp);
                AutoCleanPrefs.setRepeat(frequency);
                updateFrequencyText();
                dismissCurrentDialog();

                // Same rule as the time picker: saving any frequency enables auto-clean if it was
                // off.
                if (!SettingProvider.isAutoCleanOpened(AutoCleanAlarmSettingActivity.this)) {
                    SettingProvider.setAutoCleanSwitch(AutoCleanAlarmSettingActivity.this, true);
                }
            }
        };
        // The icon and its label share one listener so both hit areas behave the same.
        imageView1Day.setOnClickListener(m1DayClickListener);
        textView1Day.setOnClickListener(m1DayClickListener);
        View.OnClickListener m3DayClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frequency = 3;
                imageView1Day.setImageResource(R.drawable.adp);
                imageView3Day.setImageResource(R.drawable.adm);
                imageView5Day.setImageResource(R.drawable.adp);
                imageView7Day.setImageResource(R.drawable.adp);
                AutoCleanPrefs.setRepeat(frequency);
                updateFrequencyText();
                dismissCurrentDialog();

                if (!SettingProvider.isAutoCleanOpened(AutoCleanAlarmSettingActivity.this)) {
                    SettingProvider.setAutoCleanSwitch(AutoCleanAlarmSettingActivity.this, true);
                }
            }
        };
        imageView3Day.setOnClickListener(m3DayClickListener);
        textView3Day.setOnClickListener(m3DayClickListener);
        View.OnClickListener m5DayClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frequency = 5;
                imageView1Day.setImageResource(R.drawable.adp);
                imageView3Day.setImageResource(R.drawable.adp);
                imageView5Day.setImageResource(R.drawable.adm);
                imageView7Day.setImageResource(R.drawable.adp);
                AutoCleanPrefs.setRepeat(frequency);
                updateFrequencyText();
                dismissCurrentDialog();

                if (!SettingProvider.isAutoCleanOpened(AutoCleanAlarmSettingActivity.this)) {
                    SettingProvider.setAutoCleanSwitch(AutoCleanAlarmSettingActivity.this, true);
                }
            }
        };
        imageView5Day.setOnClickListener(m5DayClickListener);
        textView5Day.setOnClickListener(m5DayClickListener);
        View.OnClickListener m7DayClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frequency = 7;
                imageView1Day.setImageResource(R.drawable.adp);
                imageView3Day.setImageResource(R.drawable.adp);
                imageView5Day.setImageResource(R.drawable.adp);
                imageView7Day.setImageResource(R.drawable.adm);
                AutoCleanPrefs.setRepeat(frequency);
                updateFrequencyText();
                dismissCurrentDialog();

                if (!SettingProvider.isAutoCleanOpened(AutoCleanAlarmSettingActivity.this)) {
                    SettingProvider.setAutoCleanSwitch(AutoCleanAlarmSettingActivity.this, true);
                }
            }
        };
        imageView7Day.setOnClickListener(m7DayClickListener);
        textView7Day.setOnClickListener(m7DayClickListener);

        // Because every option closes the dialog, this button only runs when no option was tapped
        // in it, so it re-saves the frequency held on opening and enables auto-clean like the
        // options do.
        View buttonCancel = inflate.findViewById(R.id.bhq);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AutoCleanPrefs.setRepeat(frequency);
                updateFrequencyText();
                dismissCurrentDialog();

                if (!SettingProvider.isAutoCleanOpened(AutoCleanAlarmSettingActivity.this)) {
                    SettingProvider.setAutoCleanSwitch(AutoCleanAlarmSettingActivity.this, true);
                }
            }
        });
        // The bhp button closes the dialog without saving or touching the auto-clean switch.
        View buttonDone = inflate.findViewById(R.id.bhp);
        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissCurrentDialog();
            }
        });

        // The dialog is built only after every listener is attached to the inflated view.
        AppDialog.AppDialogBuilder appDialogBuilder = new AppDialog.AppDialogBuilder(this);
        appDialogBuilder.setView(inflate);
        showDialog(appDialogBuilder.create());
    }

    /**
     * Maps the frequency in days to its label; any value other than 3, 5 or 7 gets akn, the same
     * label as 1, so a stored 0 reads as the 1-day label.
     */
    private void updateFrequencyText() {
        TextView textView = (TextView) findViewById(R.id.bid);
        switch (frequency) {
            case 1:
                textView.setText(R.string.akn);
                break;
            case 3:
                textView.setText(R.string.akp);
                break;
            case 5:
                textView.setText(R.string.akm);
                break;
            case 7:
                textView.setText(R.string.ako);
                break;
            default:
                textView.setText(R.string.akn);
                break;
        }
    }

    @Override
    protected void applyToolbarColor() {
        // Tints the status bar with the colour resource nu for this screen.
        StatusBarHelper.setStatusBarColor(this, ColorHelper.getColor(this, R.color.nu));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.rr);

        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        setSupportActionBar(toolbar);
        // Non-null here because the toolbar was just installed as the action bar; the up arrow
        // closes the screen through the navigation listener below.
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle(getString(R.string.aou));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
        findViewById(R.id.bic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showFrequencyPicker();
            }
        });
        findViewById(R.id.bie).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showTimePicker();
            }
        });
        // Fills the labels from the fields loaded at construction; later the pickers refresh them.
        updateFrequencyText();
        updateTimeText();
        // Logged on each onCreate, so a recreated activity, for example after rotation, logs the
        // view again.
        Analytics.logEvent("AutoClean_AppSet_Viewed");
    }
}
