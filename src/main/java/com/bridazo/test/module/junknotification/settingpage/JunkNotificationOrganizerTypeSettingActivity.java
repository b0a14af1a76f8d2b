/*
 * Builds a multiple-choice list of launchable apps, checks each row from the blocked package list,
 * and writes each tap straight back through addBlockedApp or removeBlockedApp.
 */
package com.bridazo.test.module.junknotification.settingpage;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses which apps' notifications the organizer catches: every app with a launcher entry, the
 * checked ones blocked.
 */
public class JunkNotificationOrganizerTypeSettingActivity extends HSAppCompatActivity {

    /**
     * Holds package names in row order: index i here is row i of the list and label i of the
     * adapter, which the click handler relies on.
     */
    private final List<String> packageNames = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ListView listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        setContentView(listView);

        PackageManager pm = getPackageManager();
        List<String> labels = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            // The app itself and packages with no launcher entry are left out.
            if (info.packageName.equals(getPackageName()) || pm.getLaunchIntentForPackage(info.packageName) == null) {
                continue;
            }
            packageNames.add(info.packageName);
            labels.add(String.valueOf(info.loadLabel(pm)));
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        List<String> blocked = BlockedNotificationProvider.getBlockedPackages();
        for (int i = 0; i < packageNames.size(); i++) {
            // A row is checked only when its package is already in the blocked list.
            listView.setItemChecked(i, blocked.contains(packageNames.get(i)));
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In multiple-choice mode the list flips the row's checked state before calling
                // this listener, so isItemChecked already gives the new state: checked blocks the
                // app, unchecked unblocks it.
                if (listView.isItemChecked(position)) {
                    BlockedNotificationProvider.addBlockedApp(packageNames.get(position));
                } else {
                    BlockedNotificationProvider.removeBlockedApp(packageNames.get(position));
                }
            }
        });
    }
}
