/*
 * Shows one settings section holding the charging improver switch, in a RecyclerView through
 * ContentRecyclerData. The adapter is rebound on each resume, and its items are released when the
 * activity is destroyed.
 */
package com.bridazo.test.module.chargingimprover.setting;

import android.os.Bundle;
import com.drabevik.max.cleaner.booster.R;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.drabevik.max.cleaner.booster.ChargingImproverSwitchItem;
import com.drabevik.max.cleaner.booster.ContentRecyclerData;
import com.drabevik.max.cleaner.booster.SettingsSection;
import com.bridazo.test.HSAppCompatActivity;

import java.util.Collections;

/**
 * Charging improver settings: the on/off switch (ChargingImproverSwitchItem).
 */
public class ChargingImproverSettingActivity extends HSAppCompatActivity {

    /**
     * Kept as a field so onResume and onDestroy reach the adapter created in onCreate.
     */
    private ContentRecyclerData adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingsSection section = new SettingsSection(R.string.asy, false);
        section.addItem(new ChargingImproverSwitchItem());
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ContentRecyclerData(this, Collections.singletonList(section));
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the rows so the switch shows the stored value even if it changed while this
        // screen was in the background.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Lets the adapter free what its items hold once the screen is gone.
        adapter.releaseItems();
    }
}
