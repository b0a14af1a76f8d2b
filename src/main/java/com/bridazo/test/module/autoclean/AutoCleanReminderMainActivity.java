/*
 * Lets the user set the frequency and time of automatic cleaning on one screen, and stores them
 * only when the bjv save button is pressed. The frequency, hour and minute fields start from
 * AutoCleanPrefs and hold the pending choice. The time dialog and the frequency options change
 * only these fields and the on-screen marks or labels. The save button writes the fields to
 * AutoCleanPrefs, turns auto-clean on if needed, closes the screen and shows a toast. onCreate
 * also logs where the screen was opened from when the caller passed an entrance extra.
 */
package com.bridazo.test.module.autoclean;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.drabevik.max.cleaner.booster.Analytics;
import com.drabevik.max.cleaner.booster.AnalyticsTopicLogger;
import com.drabevik.max.cleaner.booster.AppDialog;
import com.drabevik.max.cleaner.booster.AutoCleanPrefs;
import com.drabevik.max.cleaner.booster.ColorHelper;
import com.drabevik.max.cleaner.booster.R;
import com.drabevik.max.cleaner.booster.StatusBarHelper;
import com.drabevik.max.cleaner.booster.ToastUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.setting.SettingProvider;

public class AutoCleanReminderMainActivity extends HSAppCompatActivity {
    /**
     * Pending choices, loaded when the activity is constructed; leaving by the up arrow drops
     * them, because only the save button writes them back.
     */
    private int frequency = AutoCleanPrefs.getRepeat();
    private int hour = AutoCleanPrefs.getTimeHour();
    private int minute = AutoCleanPrefs.getTimeMinute();

    /**
     * Unlike AutoCleanAlarmSettingActivity, the picked time is only kept in the fields and shown;
     * AutoCleanPrefs changes on save.
     */
    private void showTimePicker() {
        Dialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(final TimePicker view, final int hourOfDay, final int minute) {
                hour = hourOfDay;
                // Qualified because the parameter minute shadows the field.
                AutoCleanReminderMainActivity.this.minute = minute;

                updateTimeText();
            }
        }, hour, minute, DateFormat.is24HourFormat(this));
        showDialog(dialog);
    }

    private void updateTimeText() {
        // Same akk pattern with hour then minute, written to the bjy label.
        String text = String.format(getString(R.string.akk), hour, minute);
        TextView textViewTime = (TextView) findViewById(R.id.bjy);
        textViewTime.setText(text);
    }

    /**
     * Any value other than 3, 5 or 7 shows akn, the same as 1 day.
     */
    private void updateFrequencyText() {
        TextView textView = (TextView) findViewById(R.id.bjt);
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

    /**
     * Opens layout t5 as a dialog with the mark on the option matching the pending frequency,
     * falling back to the 1-day option for any other value.
     */
    private void showFrequencyDialog() {
        View inflate = View.inflate(this, R.layout.t5, null);
        final AppCompatImageView imageView1Day = (AppCompatImageView) inflate.findViewById(R.id.bht);
        final TextView textView1Day = (TextView) inflate.findViewById(R.id.bhu);
        final AppCompatImageView imageView3Day = (AppCompatImageView) inflate.findViewById(R.id.bhx);
        final TextView textView3Day = (TextView) inflate.findViewById(R.id.bhy);
        final AppCompatImageView imageView5Day = (AppCompatImageView) inflate.findViewById(R.id.bhr);
        final TextView textView5Day = (TextView) inflate.findViewById(R.id.bhs);
        final AppCompatImageView imageView7Day = (AppCompatImageView) inflate.findViewById(R.id.bhv);
        final TextView textView7Day = (TextView) inflate.findViewById(R.id.bhw);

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


        // Tapping an option only changes the pending field and moves the mark, and the dialog
        // stays open; for example tapping 5 then 7 leaves frequency at 7 with only the 7-day icon
        // marked.
        View.OnClickListener clickListener1Day = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frequency = 1;
                imageView1Day.setImageResource(R.drawable.adm);
                imageView3Day.setImageResource(R.drawable.adp);
                imageView5Day.setImageResource(R.drawable.adp);
                imageView7Day.setImageResource(R.drawable.adp);
            }
        };
        imageView1Day.setOnClickListener(clickListener1Day);
        textView1Day.setOnClickListener(clickListener1Day);
        View.OnClickListener clickListener3Day = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frequency = 3;
                imageView1Day.setImageResource(R.drawable.adp);
                imageView3Day.setImageResource(R.drawable.adm);
                imageView5Day.setImageResource(R.drawable.adp);
                imageView7Day.setImageResource(R.drawable.adp);
            }
        };
        imageView3Day.setOnClickListener(clickListener3Day);
        textView3Day.setOnClickListener(clickListener3Day);
        View.OnClickListener clickListener5Day = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frequency = 5;
                imageView1Day.setImageResource(R.drawable.adp);
                imageView3Day.setImageResource(R.drawable.adp);
                imageView5Day.setImageResource(R.drawable.adm);
                imageView7Day.setImageResource(R.drawable.adp);
            }
        };
        imageView5Day.setOnClickListener(clickListener5Day);
        textView5Day.setOnClickListener(clickListener5Day);
        View.OnClickListener clickListener7Day = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                frequency = 7;
                imageView1Day.setImageResource(R.drawable.adp);
                imageView3Day.setImageResource(R.drawable.adp);
                imageView5Day.setImageResource(R.drawable.adp);
                imageView7Day.setImageResource(R.drawable.adm);
            }
        };
        imageView7Day.setOnClickListener(clickListener7Day);
        textView7Day.setOnClickListener(clickListener7Day);

        // bhq closes the dialog and refreshes the main label from the pending frequency, so a
        // tapped option shows on the main screen but is not yet stored.
        View buttonCancel = inflate.findViewById(R.id.bhq);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateFrequencyText();
                dismissCurrentDialog();
            }
        });
        View buttonDone = inflate.findViewById(R.id.bhp);
        buttonDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bhp drops options tapped in this dialog by reloading the stored frequency, then
                // closes it without refreshing the main label.
                frequency = AutoCleanPrefs.getRepeat();

                dismissCurrentDialog();
            }
        });

        AppDialog.AppDialogBuilder appDialogBuilder = new AppDialog.AppDialogBuilder(this);
        appDialogBuilder.setView(inflate);
        showDialog(appDialogBuilder.create());
    }

    @Override
    protected void applyToolbarColor() {
        // Tints the status bar with the colour resource qz for this screen.
        StatusBarHelper.setStatusBarColor(this, ColorHelper.getColor(this, R.color.qz));
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any of the view lookups below.
        setContentView(R.layout.ry);

        //Toolbar
        Toolbar toolbar = (Toolbar) findViewById(com.facebook.ads.R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        supportActionBar.setDisplayHomeAsUpEnabled(true);
        supportActionBar.setTitle(getString(R.string.aou));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                finish();
            }
        });
        //FrequencyPicker
        findViewById(R.id.bjr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showFrequencyDialog();
            }
        });
        //TimePicker
        findViewById(R.id.bjw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showTimePicker();
            }
        });

        //Button
        findViewById(R.id.bjv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // 默认开启自动清理
                AutoCleanPrefs.setRepeat(frequency);
                // Stored right after the repeat value, so both pending choices reach
                // AutoCleanPrefs in one press; for example 3 days at 22:30 stores repeat 3 and
                // time 22, 30.
                AutoCleanPrefs.setTime(hour, minute);
                // Saving enables auto-clean when it is off and leaves it untouched when already
                // on.
                if (!SettingProvider.isAutoCleanOpened(AutoCleanReminderMainActivity.this)) {
                    SettingProvider.setAutoCleanSwitch(AutoCleanReminderMainActivity.this, true);
                }


                // finish only schedules closing, so the toast and event below still run.
                finish();
                ToastUtils.showToast(getString(R.string.akw));
                Analytics.logEvent("AutoClean_Save_Clicked");
            }
        });
        // The labels start from the stored values loaded at construction.
        updateFrequencyText();
        updateTimeText();

        // The entrance extra is optional; null or empty skips all source logging. A non-empty
        // value is logged as the from parameter, and the three known values also log a topic
        // event, for example WhatsNew logs set_cr_from_whatsnew; any other value logs only the
        // general event.
        String enterance = getIntent().getStringExtra("EXTRA_CLEAN_REMINDER_ENTRANCE");
        if (!TextUtils.isEmpty(enterance)) {
            Analytics.logEvent("AutoClean_Set_Viewed", new String[]{"from", enterance});
            if ("SpreadPage".equals(enterance)) {
                AnalyticsTopicLogger.logTopicEvent("topic-77b84z5p2", "set_cr_from_done");
            } else if ("WhatsNew".equals(enterance)) {
                AnalyticsTopicLogger.logTopicEvent("topic-77b84z5p2", "set_cr_from_whatsnew");
            } else if ("SpreadCard".equals(enterance)) {
                AnalyticsTopicLogger.logTopicEvent("topic-77b84z5p2", "set_cr_from_donecard");
            }
        }
    }
}
