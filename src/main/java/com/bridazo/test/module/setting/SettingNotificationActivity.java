/*
 * Shows ten reminder switches as a multiple-choice list and keeps each row in step with a
 * SettingProvider flag. The row position is the only link between a title in TITLES and the
 * provider getter and setter it maps to. isOpened seeds the check marks in onCreate, and setOpened
 * writes a row's new state on each tap. Adding, removing or reordering a title therefore needs the
 * same change in both switch statements.
 */
package com.bridazo.test.module.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bridazo.test.HSAppCompatActivity;
import com.drabevik.max.cleaner.booster.R;

/**
 * Settings, Notifications: one switch per reminder the app may post, read from and written to
 * SettingProvider.
 */
public class SettingNotificationActivity extends HSAppCompatActivity {

    /**
     * Row titles in display order. The index of each entry is the case number used by isOpened and
     * setOpened.
     */
    private static final int[] TITLES = new int[]{
            R.string.setting_notification_toggle,
            R.string.setting_notification_boost,
            R.string.setting_notification_junk,
            R.string.setting_notification_cpu,
            R.string.setting_notification_battery,
            R.string.setting_notification_security,
            R.string.setting_notification_clipboard,
            R.string.setting_notification_browsing_history,
            R.string.setting_notification_game_booster,
            R.string.setting_notification_wifi_boost};

    /**
     * Maps a row index to the provider getter for that reminder. Index 9, and any index outside 0
     * to 8, reads the wifi boost flag.
     */
    private static boolean isOpened(Context context, int index) {
        switch (index) {
            case 0:
                return SettingProvider.isNotificationToggleOpened(context);
            case 1:
                return SettingProvider.isNotificationBoostOpened(context);
            case 2:
                return SettingProvider.isNotificationJunkOpened(context);
            case 3:
                return SettingProvider.isNotificationCpuOpened(context);
            case 4:
                return SettingProvider.isNotificationBatteryOpened(context);
            case 5:
                return SettingProvider.isNotificationSecurityOpened(context);
            case 6:
                return SettingProvider.isNotificationClipBoardOpened(context);
            case 7:
                return SettingProvider.isNotificationBrowsingHistoryOpened(context);
            case 8:
                return SettingProvider.isNotificationGameBoosterOpened(context);
            default:
                return SettingProvider.isNotificationWifiBoostOpened(context);
        }
    }

    /**
     * Write counterpart of isOpened with the same index mapping. The default branch writes the
     * wifi boost flag.
     */
    private static void setOpened(Context context, int index, boolean isOpen) {
        switch (index) {
            case 0:
                SettingProvider.setNotificationToggleSwitch(context, isOpen);
                break;
            case 1:
                SettingProvider.setNotificationBoostSwitch(context, isOpen);
                break;
            case 2:
                SettingProvider.setNotificationJunkSwitch(context, isOpen);
                break;
            case 3:
                SettingProvider.setNotificationCpuSwitch(context, isOpen);
                break;
            case 4:
                SettingProvider.setNotificationBatterySwitch(context, isOpen);
                break;
            case 5:
                SettingProvider.setNotificationSecuritySwitch(context, isOpen);
                break;
            case 6:
                SettingProvider.setNotificationClipBoardSwitch(context, isOpen);
                break;
            case 7:
                SettingProvider.setNotificationBrowsingHistorySwitch(context, isOpen);
                break;
            case 8:
                SettingProvider.setNotificationGameBoosterSwitch(context, isOpen);
                break;
            default:
                SettingProvider.setNotificationWifiBoostSwitch(context, isOpen);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Titles are resolved to strings once, so the ArrayAdapter can show them directly.
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < TITLES.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        final ListView listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, titles));
        // Check marks come from the stored flags rather than from saved list state, so each time
        // the screen is created it shows what the provider holds.
        for (int i = 0; i < TITLES.length; i++) {
            listView.setItemChecked(i, isOpened(this, i));
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // By the time this listener runs, the multiple-choice list has already toggled the
                // row. isItemChecked therefore gives the new value to store.
                setOpened(SettingNotificationActivity.this, position, listView.isItemChecked(position));
            }
        });
        setContentView(listView);
    }
}
