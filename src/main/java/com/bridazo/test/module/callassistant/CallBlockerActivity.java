/*
 * Shows the blocked-call records from CallBlockPrefs in a plain list, newest first, each row being
 * the number followed by its relative time. It then stores the current time as the last check
 * time.
 */
package com.bridazo.test.module.callassistant;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bridazo.test.HSAppCompatActivity;
import com.drabevik.max.cleaner.booster.ActivityHelper;
import com.drabevik.max.cleaner.booster.CallBlockPrefs;
import com.drabevik.max.cleaner.booster.DateTimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The calls the blocker stopped, newest first. Opening it marks them as seen.
 */
public class CallBlockerActivity extends HSAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        List<ActivityHelper.BlockRecord> records = CallBlockPrefs.getBlockRecords();
        // Comparing b to a sorts by descending time, and Long.compare avoids the overflow that a
        // subtraction cast to int could give.
        Collections.sort(records, new Comparator<ActivityHelper.BlockRecord>() {
            @Override
            public int compare(ActivityHelper.BlockRecord a, ActivityHelper.BlockRecord b) {
                return Long.compare(b.time, a.time);
            }
        });
        List<String> rows = new ArrayList<>();
        for (ActivityHelper.BlockRecord record : records) {
            rows.add(record.number + "  " + DateTimeUtils.formatRelativeDate(record.time));
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        // Runs on every open after the rows are built, so the stored check time is the moment this
        // list was last shown.
        CallBlockPrefs.setLastCheckTime(System.currentTimeMillis());
    }
}
