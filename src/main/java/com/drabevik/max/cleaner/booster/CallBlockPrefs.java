package com.drabevik.max.cleaner.booster;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormerio.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Calls the blocker stopped (stored as "time|number" by the call-state monitor in the ":work"
 * process) and when the user last looked at them.
 */
public class CallBlockPrefs {

    private static final String PREF_FILE_NAME = "optimizer_call_block_list";
    private static final String PREF_KEY_BLOCK_RECORDS = "PREF_KEY_BLOCK_RECORDS";
    private static final String PREF_KEY_LAST_CHECK_TIME = "PREF_KEY_LAST_CHECK_TIME";

    private static SharedPreferences prefs() {
        return HSApplication.getContext().getSharedPreferences(PREF_FILE_NAME, Context.MODE_MULTI_PROCESS);
    }

    public static List<ActivityHelper.BlockRecord> getBlockRecords() {
        List<ActivityHelper.BlockRecord> records = new ArrayList<>();
        for (String value : prefs().getStringSet(PREF_KEY_BLOCK_RECORDS, new HashSet<String>())) {
            int split = value.indexOf('|');
            if (split <= 0) {
                continue;
            }
            ActivityHelper.BlockRecord record = new ActivityHelper.BlockRecord();
            record.time = Long.parseLong(value.substring(0, split));
            record.number = value.substring(split + 1);
            records.add(record);
        }
        return records;
    }

    public static void addBlockRecord(String number) {
        Set<String> records = new HashSet<>(prefs().getStringSet(PREF_KEY_BLOCK_RECORDS, new HashSet<String>()));
        records.add(System.currentTimeMillis() + "|" + number);
        prefs().edit().putStringSet(PREF_KEY_BLOCK_RECORDS, records).apply();
    }

    public static long getLastCheckTime() {
        return prefs().getLong(PREF_KEY_LAST_CHECK_TIME, 0);
    }

    public static void setLastCheckTime(long time) {
        prefs().edit().putLong(PREF_KEY_LAST_CHECK_TIME, time).apply();
    }
}
