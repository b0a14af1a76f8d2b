/*
 * Shows a one-row multiple-choice list whose check mark starts from GdprHelper's grant state when
 * the screen is created, and writes the new state back on each tap.
 */
package com.bridazo.test.module.gdpr.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bridazo.test.HSAppCompatActivity;
import com.drabevik.max.cleaner.booster.GdprHelper;
import com.drabevik.max.cleaner.booster.R;

/**
 * Settings, GDPR: one switch that grants or withdraws the data permission.
 */
public class GDPRSettingActivity extends HSAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ListView listView = new ListView(this);
        // Multiple-choice mode makes a tap toggle the single row's check.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice,
                new String[]{getString(R.string.gdpr_setting_data_permission)}));
        listView.setItemChecked(0, GdprHelper.isGranted());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list toggles the check before calling this listener, so isItemChecked
                // already returns the new value.
                GdprHelper.setDataPermission(listView.isItemChecked(position));
            }
        });
        setContentView(listView);
    }
}
