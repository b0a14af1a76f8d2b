/*
 * Reads the current spam mark count for the number in the intent from CallAssistantDatabase. It
 * then writes a record for that number with is_spam set and the count raised by one. The screen
 * finishes at once whether or not a number came.
 */
package com.bridazo.test.module.callassistant.callidlealert;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.bridazo.test.ExternalAppCompatActivity;
import com.drabevik.max.cleaner.booster.CallAssistantDatabase;

/**
 * Reports the number of the call that just ended (EXTRA_KEY_NUMBER) as spam: its row in
 * SpamCallInfo is marked and its report count goes up by one.
 */
public class CallIdleReportExternalActivity extends ExternalAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String number = getIntent().getStringExtra("EXTRA_KEY_NUMBER");
        // A null or empty number skips the database and only finishes.
        if (!TextUtils.isEmpty(number)) {
            CallAssistantDatabase database = new CallAssistantDatabase(this);
            // Stays 0 when the cursor is null or has no row, so a first report writes a count of
            // 1; a stored 3 becomes 4.
            int count = 0;
            Cursor cursor = database.queryRecords(new String[]{"mark_spam_count"}, "tel_num=?", new String[]{number}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    count = cursor.getInt(0);
                }
                cursor.close();
            }
            ContentValues values = new ContentValues();
            values.put("tel_num", number);
            values.put("is_spam", "1");
            values.put("mark_spam_count", count + 1);
            database.insertRecord(values);
        }
        finish();
    }
}
